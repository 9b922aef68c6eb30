/*
 * Holds the arguments for EffectStageBase.applyAnimatorMode, fixed at construction, and forwards
 * them with the chosen mode when the alignment animator reports a selection. The stage does the
 * work; this class only carries its inputs across the callback, so the mode is the only value that
 * changes between calls. clipId is a boxed Long and is passed on as given.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorMode;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;

class QrCodeAnimatorCallback implements AlignmentAnimator.AlignmentCallback {

    private final EffectStageBase stage;
    private final AnimatorQRcodeModel animatorModel;
    private final EffectDataModel effectData;
    private final EffectKeyFrameCollection keyFrames;
    private final Long clipId;
    private final int trackIndex;
    private final int qrCodeIndex;

    public QrCodeAnimatorCallback(EffectStageBase stage, AnimatorQRcodeModel animatorModel, EffectDataModel effectData, EffectKeyFrameCollection keyFrames, Long clipId, int trackIndex, int qrCodeIndex) {
        this.stage = stage;
        this.animatorModel = animatorModel;
        this.effectData = effectData;
        this.keyFrames = keyFrames;
        this.clipId = clipId;
        this.trackIndex = trackIndex;
        this.qrCodeIndex = qrCodeIndex;
    }

    @Override
    public void onModeSelected(AnimatorMode mode) {
        stage.applyAnimatorMode(animatorModel, effectData, keyFrames, clipId, trackIndex, qrCodeIndex, mode);
    }
}
