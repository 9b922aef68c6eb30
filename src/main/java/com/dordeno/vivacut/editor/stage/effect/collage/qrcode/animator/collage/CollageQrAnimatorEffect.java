/*
 * Builds QR-shareable animation data from the current collage effect and checks whether it carries
 * real keyframe animation. buildAnimatorModel fills a model from the current effect's keyframes,
 * motion tile and time length. hasKeyFrames builds a fresh model on every call, so it always
 * reflects the effect's present state. With no current effect, both fall back to the default
 * model, which holds no keyframes.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;

/**
 * @desc : 根据当前效果生成二维码动画数据
 */

public final class CollageQrAnimatorEffect extends CollageEffectBase<AnimatorStageHost> {
    public CollageQrAnimatorEffect(int index, EffectEditor manager, AnimatorStageHost stageHost, boolean isCollageVideoClip) {
        super(index, manager, stageHost, isCollageVideoClip);
    }

    /**
     * Starts from a default model and returns it unchanged when there is no current effect.
     * Otherwise it sets keyframes, motion tile, engine version and time length before calling
     * normalizeKeyFrames, so normalization sees the fully filled model.
     */
    public AnimatorQRcodeModel buildAnimatorModel() {
        AnimatorQRcodeModel model = new AnimatorQRcodeModel(null, null, null, null, null, null, 0L, null, 255, null);
        if (getCurrentEffectModel() != null) {
            model.setKeyframecollection(EffectDataModel.copyKeyFrameCollection(getCurrentEffectModel().keyFrameCollection));
            model.setMotiontile(getMotionTileData());
            model.setEngineVersion(327691);
            model.setTimeLength(getCurrentEffectModel().getRange().getmTimeLength());
            CollageEffectHelper.normalizeKeyFrames(model);
        }
        return model;
    }

    /**
     * 检查位置、透明度、旋转或缩放中是否有任一项包含至少两个关键帧
     */
    public boolean hasKeyFrames() {
        // A property counts only with two or more keyframes. For example, one position keyframe
        // and three opacity keyframes give true via opacity. A null collection or null lists give
        // false.
        AnimatorQRcodeModel model = buildAnimatorModel();
        EffectKeyFrameCollection keyframecollection = model.getKeyframecollection();
        if ((keyframecollection != null ? keyframecollection.getPositionList() : null) != null) {
            EffectKeyFrameCollection keyframecollection2 = model.getKeyframecollection();
            if ((keyframecollection2 != null ? keyframecollection2.getPositionList() : null).size() >= 2) {
                return true;
            }
        }
        EffectKeyFrameCollection keyframecollection3 = model.getKeyframecollection();
        if ((keyframecollection3 != null ? keyframecollection3.getOpacityList() : null) != null) {
            EffectKeyFrameCollection keyframecollection4 = model.getKeyframecollection();
            if ((keyframecollection4 != null ? keyframecollection4.getOpacityList() : null).size() >= 2) {
                return true;
            }
        }
        EffectKeyFrameCollection keyframecollection5 = model.getKeyframecollection();
        if ((keyframecollection5 != null ? keyframecollection5.getRotationList() : null) != null) {
            EffectKeyFrameCollection keyframecollection6 = model.getKeyframecollection();
            if ((keyframecollection6 != null ? keyframecollection6.getRotationList() : null).size() >= 2) {
                return true;
            }
        }
        EffectKeyFrameCollection keyframecollection7 = model.getKeyframecollection();
        // The null test on the ternary short-circuits, so getScaleList is only called on a
        // non-null collection.
        return ((keyframecollection7 != null ? keyframecollection7.getScaleList() : null) != null) && (keyframecollection7.getScaleList().size() >= 2);
    }
}
