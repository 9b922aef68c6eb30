/*
 * View interface extending EffectStageHost with collage hooks: selecting an effect by index,
 * refreshing effect state and the timeline, updating the toolbar, showing the add dialog, applying
 * a changed clip model, toggling processing and play controls, and showing a template title.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

/**
 * Collage editor view interface.
 */
public interface CollageView extends EffectStageHost {

    void setSelectedIndex(int i, boolean focus);

    void refreshEffectState(boolean isScrolling, int position, boolean fromTimeline);

    void refreshTimeline();

    void updateToolbar();

    void showAddDialog();

    void applyClipChange(EffectDataModel clipModel, boolean playPreview);

    void setProcessingVisible(boolean visible);

    void setPlayControlEnabled(boolean enabled);

    void showTemplateTitle(String title);
}
