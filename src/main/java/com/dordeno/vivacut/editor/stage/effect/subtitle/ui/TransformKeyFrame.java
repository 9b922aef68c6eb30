/*
 * Builds a transform keyframe base from the current subtitle effect's position, rotation and scale
 * properties, and substitutes neutral defaults for any property the effect lacks.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.ui;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.ICollageKeyFrameAnimator;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.SubtitleEffectStage;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameTransformPosData;
import jallarix.engine.clip.QKeyFrameTransformRotationData;
import jallarix.engine.clip.QKeyFrameTransformScaleData;

public final class TransformKeyFrame extends SubtitleEffectStage<ICollageKeyFrameAnimator> {
    public TransformKeyFrame(int groupId, EffectEditor effectEditor, ICollageKeyFrameAnimator iEffectKeyFrameAnimator) {
        super(groupId, effectEditor, iEffectKeyFrameAnimator);
    }

    /**
     * Each part is read separately and may be absent. A missing position gives base (0, 0), a
     * missing rotation gives 0, and missing scale gives width and height ratios of 1.0. For
     * example, an effect that has only rotation 45 yields position (0, 0), rotation 45 and ratios
     * 1.0 and 1.0.
     */
    public final QKeyFrameTransformData buildKeyFrameTransform() {
        QKeyFrameTransformPosData posData = EffectPropertyUtils.getTransformPosData(getCurrentEffect());
        QKeyFrameTransformRotationData rotationData = EffectPropertyUtils.getTransformRotationData(getCurrentEffect());
        QKeyFrameTransformScaleData scaleData = EffectPropertyUtils.getTransformScaleData(getCurrentEffect());
        QKeyFrameTransformData data = new QKeyFrameTransformData();
        float baseY = 0;

        data.baseX = posData != null ? posData.baseX : 0;
        if (posData != null) {
            baseY = posData.baseY;
        }
        data.baseY = baseY;
        float heightRatio = 1.0f;

        data.baseRotation = rotationData != null ? rotationData.baseRotation : 0.0f;
        data.baseWidthRatio = scaleData != null ? scaleData.baseWidthRatio : 1.0f;
        if (scaleData != null) {
            heightRatio = scaleData.baseHeightRatio;
        }

        data.baseHeightRatio = heightRatio;
        return data;

    }

}
