package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayInfo;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;

/**
 * Host the glitch presenter drives. Every service getter here may return null, and callers check
 * each one before use.
 */
public interface GlitchView extends EffectStageHost {
    PlayerService getMPlayerService();

    EngineService getMEngineService();

    TimelineCallback getTimelineService();

    HoverService getMHoverService();

    void setTemplateEntities(ArrayList<TemplateItem> model);

    void setWidgetTemplates(ArrayList<TemplateTabItem> list);

    void onInsertSuccess(EffectDataModel effectDataModel, boolean create, boolean play);

    ArrayList<OverlayInfo> getGlitchModelList();

    void clearGlitchSelection();

    boolean isTimelineLocked();

    // Default-argument bridge: bit 4 of the mask makes the last flag default to true.
    final class GlitchViewDefaults {
        /**
         * Stands in for a call that leaves out the last flag. Bit value 4 in mask means play was not
         * supplied.
         */
        public static void onInsertSuccess(GlitchView view, EffectDataModel effectDataModel, boolean create, boolean play,
                int mask, Object superCall) {
            // A non-null superCall is always rejected, so this bridge can only forward to the view
            // itself.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onInsertSuccess");
            }
            // When mask has 4 set, the play passed in is ignored and true is sent instead.
            view.onInsertSuccess(effectDataModel, create, (mask & 4) != 0 ? true : play);
        }
    }
}
