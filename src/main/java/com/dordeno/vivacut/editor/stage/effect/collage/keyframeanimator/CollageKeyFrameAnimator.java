/*
 * Turns the stored transform of the effect from getCurrentEffect() into one key-frame transform
 * record. Position, rotation and scale come from three separate property lookups, and a neutral
 * value is filled in for any lookup that returns null.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import kotlin.jvm.internal.Intrinsics;

import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameTransformPosData;
import jallarix.engine.clip.QKeyFrameTransformRotationData;
import jallarix.engine.clip.QKeyFrameTransformScaleData;

public final class CollageKeyFrameAnimator extends CollageEffectBase<ICollageKeyFrameAnimator> {

    /**
     * Both Kotlin checks run after the base constructor has already received the arguments; a null
     * effectAPI or host makes a check throw, so no instance is returned with either one null.
     */
    public CollageKeyFrameAnimator(int index, EffectEditor effectAPI, ICollageKeyFrameAnimator iCollageKeyFrameAnimator, boolean flag) {
        super(index, effectAPI, iCollageKeyFrameAnimator, flag);
        Intrinsics.checkParameterIsNotNull(effectAPI, "effectAPI");
        Intrinsics.checkParameterIsNotNull(iCollageKeyFrameAnimator, "iCollageKeyFrameAnimator");
    }

    public final QKeyFrameTransformData buildTransformData() {
        QKeyFrameTransformData qKeyFrameTransformData = new QKeyFrameTransformData();
        QKeyFrameTransformPosData posData = EffectPropertyUtils.getTransformPosData(getCurrentEffect());
        QKeyFrameTransformRotationData rotationData = EffectPropertyUtils.getTransformRotationData(getCurrentEffect());
        QKeyFrameTransformScaleData scaleData = EffectPropertyUtils.getTransformScaleData(getCurrentEffect());
        // The fallbacks describe an untouched layer: position 0,0, rotation 0, and width and
        // height ratios of 1. A missing scale property therefore yields an unscaled record rather
        // than a zero-size one.
        qKeyFrameTransformData.baseX = posData != null ? posData.baseX : 0;
        qKeyFrameTransformData.baseY = posData != null ? posData.baseY : 0;
        qKeyFrameTransformData.baseRotation = rotationData != null ? rotationData.baseRotation : 0.0f;
        qKeyFrameTransformData.baseWidthRatio = scaleData != null ? scaleData.baseWidthRatio : 1.0f;
        qKeyFrameTransformData.baseHeightRatio = scaleData != null ? scaleData.baseHeightRatio : 1.0f;
        return qKeyFrameTransformData;
    }
}
