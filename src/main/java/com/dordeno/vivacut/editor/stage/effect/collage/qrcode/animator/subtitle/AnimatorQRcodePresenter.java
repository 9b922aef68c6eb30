/*
 * Builds an AnimatorQRcodeModel snapshot of the current effect's keyframes and duration, and
 * checks whether that snapshot holds any animation. createAnimatorModel reads the current effect
 * twice: once for the keyframe collection and once for the range. It then sets a fixed engine
 * version and normalizes the model. hasKeyframes builds a new model on every call, so its answer
 * follows the current effect and is worked out on the normalized model, not on the effect itself.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorStageHost;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.SubtitleEffectStage;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;

public final class AnimatorQRcodePresenter extends SubtitleEffectStage<AnimatorStageHost> {
    public AnimatorQRcodePresenter(int clipIndex, EffectEditor effectEditor, AnimatorStageHost animatorQRcodeView) {
        super(clipIndex, effectEditor, animatorQRcodeView);
    }

    public final AnimatorQRcodeModel createAnimatorModel() {
        AnimatorQRcodeModel animatorQRcodeModel = new AnimatorQRcodeModel(null, null, null, null, null, null, 0L, null, 255, null);
        EffectDataModel effectModel = getCurrentEffectModel();
        // When no effect is current, null is passed in instead of a keyframe collection.
        animatorQRcodeModel.setKeyframecollection(EffectDataModel.copyKeyFrameCollection(effectModel != null ? effectModel.keyFrameCollection : null));
        animatorQRcodeModel.setEngineVersion(327691);
        EffectDataModel currentEffectModel = getCurrentEffectModel();
        VeRange range = currentEffectModel != null ? currentEffectModel.getRange() : null;
        // With no current effect or no range, the time length is 0.
        animatorQRcodeModel.setTimeLength(range != null ? range.getmTimeLength() : 0);
        // Normalization runs last, so it sees both the keyframes and the time length set above.
        CollageEffectHelper.normalizeKeyFrames(animatorQRcodeModel);
        return animatorQRcodeModel;
    }

    /** True when the position, opacity, rotation or scale track holds at least two keyframes. */
    public final boolean hasKeyframes() {
        // A fresh normalized model is built per call, so the tracks checked below are those after
        // normalization.
        AnimatorQRcodeModel createAnimatorModel = createAnimatorModel();
        EffectKeyFrameCollection keyframecollection = createAnimatorModel.getKeyframecollection();
        ArrayList<PositionModel> positionList = keyframecollection != null ? keyframecollection.getPositionList() : null;
        // A single keyframe does not count as animation, and a null collection or list counts as
        // size 0.
        if ((positionList != null ? positionList.size() : 0) >= 2) {
            return true;
        }
        EffectKeyFrameCollection keyframecollection2 = createAnimatorModel.getKeyframecollection();
        ArrayList<OpacityModel> opacityList = keyframecollection2 != null ? keyframecollection2.getOpacityList() : null;
        if ((opacityList != null ? opacityList.size() : 0) >= 2) {
            return true;
        }
        EffectKeyFrameCollection keyframecollection3 = createAnimatorModel.getKeyframecollection();
        ArrayList<RotationModel> rotationList = keyframecollection3 != null ? keyframecollection3.getRotationList() : null;
        if ((rotationList != null ? rotationList.size() : 0) >= 2) {
            return true;
        }
        EffectKeyFrameCollection keyframecollection4 = createAnimatorModel.getKeyframecollection();
        ArrayList<ScaleModel> scaleList = keyframecollection4 != null ? keyframecollection4.getScaleList() : null;
        // The tracks are checked in order and any one suffices: for example, no position or
        // opacity keys, one rotation key and three scale keys gives true here.
        return (scaleList != null ? scaleList.size() : 0) >= 2;
    }
}
