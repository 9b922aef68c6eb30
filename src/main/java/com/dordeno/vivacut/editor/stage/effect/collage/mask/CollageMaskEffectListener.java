/*
 * Host callback interface for collage mask stages, adding one method that delivers an updated
 * EffectMaskModel.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;

public interface CollageMaskEffectListener extends EffectStageHost {
    /**
     * 蒙版效果更新回调
     */
    void onMaskEffectUpdated(EffectMaskModel effectMaskModel, boolean upgrade, int type);
}
