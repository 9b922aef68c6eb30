/*
 * Defines the callbacks a subtitle advanced-edit host adds to EffectStageHost: a setter for the
 * scale/rotate state, one change notification per edited property, and a way to apply a stored
 * preset.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

public interface SubtitleAdvanceView extends EffectStageHost {

    void setScaleRotateState(ScaleRotateViewState state);

    void onStyleChanged();

    void onFillChanged();

    void onStrokeChanged();

    void onShadowChanged();

    void onBackgroundChanged();

    void onSpaceChanged();

    void onAlignChanged();

    void onColorChanged();

    void onOpacityChanged();

    void onLayerChanged();

    void onDefaultStyleChanged();

    /**
     * Receives a single preset entry from PreAdvSubtitleInfos to apply.
     */
    void applyPresetInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo lastSetInfo);
}
