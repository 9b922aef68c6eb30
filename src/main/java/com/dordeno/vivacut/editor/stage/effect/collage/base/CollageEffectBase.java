/*
 * Base for collage effect stages that keeps the primary-group flag and maps it to group id 8 or
 * 20. It also tracks the effect index being edited and reports the destination-range length of the
 * current effect model.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.VeRange;

public abstract class CollageEffectBase<T extends EffectStageHost> extends EffectStageBase<T> {

    public boolean primaryGroup;

    public CollageEffectBase(int stage, EffectEditor effectEditor, T host, boolean primaryGroup) {
        super(effectEditor, host, stage);
        this.primaryGroup = primaryGroup;
    }

    @Override
    public int getGroupId() {
        return primaryGroup ? 8 : 20;
    }

    /**
     * Final, so subclasses always report the stored effectIndex.
     */
    @Override
    public final int getCurEditEffectIndex() {
        return effectIndex;
    }

    public void setCurEditEffectIndex(int index) {
        effectIndex = index;
    }

    /**
     * Returns 0 when there is no current model or it has no destination range.
     */
    public int getTimeLength() {
        EffectDataModel currentEffectModel = getCurrentEffectModel();
        if (currentEffectModel != null) {
            VeRange veRange = currentEffectModel.getDestRange();
            return veRange != null ? veRange.getmTimeLength() : 0;
        }
        return 0;
    }
}
