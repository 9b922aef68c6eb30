package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;

/**
 * mask 蒙板的回调
 */

public interface MaskChangeListener extends EffectStageHost {

    /**
     * mask 变化时回调
     */
    void onMaskChanged(EffectMaskModel mask, boolean isUndoing, int curEditIndex);

}
