/*
 * Keeps a subtitle effect's mask in sync between the editor UI and the effect engine. The handler
 * caches the effect's rectangle and rotation, and createMaskEffect uses them to turn a keyframe
 * mask value into MaskData in surface coordinates. applyMask converts MaskData back into an
 * EffectMaskModel and writes it through the effect manager. An edit listener is registered at
 * construction and relays MaskEffect operations to the host's onMaskChanged, and removeObserver
 * detaches it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.SubtitleEffectStage;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MaskEffect;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;

public class SubtitleMaskHandler extends SubtitleEffectStage<MaskChangeListener> {
    /**
     * Cached rectangle and rotation of the subtitle, which both mask conversions use. They stay
     * null and 0 until a transform state or keyframe supplies them.
     */
    RectF maskRect;
    float maskDegree;

    SubtitleMaskHandler(int groupId, EffectEditor effectEditor, MaskChangeListener callback) {
        super(groupId, effectEditor, callback);
        // The observer is attached for the handler's lifetime, so removeObserver has to be called
        // when the stage is torn down.
        effectEditor.addListener(maskObserver);
        EffectDataModel effectDataModel = getCurEffectDataModel();
        if (effectDataModel != null && effectDataModel.getTransformState() != null) {

            maskRect = effectDataModel.getTransformState().getRectArea();
            maskDegree = effectDataModel.getTransformState().mDegree;
        }
    }

    /**
     * Reads the transform keyframe at index. If no rectangle results, the previous maskRect and
     * maskDegree are kept unchanged.
     */
    public void refreshMaskRect(int index) {
        Rect rect = getTransformRect(getKeyframeTransformValue(index));
        float rotation = getTransformRotation(getKeyframeTransformValue(index));
        if (rect != null) {
            maskRect = new RectF(rect);
            maskDegree = rotation;
        }
    }

    /**
     * 构建mask对象
     */
    MaskData createMaskEffect(int index) {
        // Returns null when the storyboard has no effect at the current edit index or there is no
        // surface size yet; callers must handle that.
        QEffect qEffect = EffectUtils.getStoryBoardEffect(getView().getStoryBoard(), getGroupId(),
                getCurEditEffectIndex());
        if (qEffect == null) {
            return null;
        }

        VeMSize videoSize = getView().getSurfaceSize();
        if (videoSize == null) {
            return null;
        }
        // The full surface acts as the reference frame. For example, a 1080x1920 surface gives the
        // rectangle (0, 0, 1080, 1920).
        return MaskConverter.fromKeyFrameValue(getMaskValueAtTime(index), qEffect,
                new RectF(0, 0, videoSize.width, videoSize.height), maskRect, maskDegree);
    }

    /**
     * 转换mask data，并应用到prj中
     */
    void applyMask(MaskData mask, EffectMaskModel curMask) {
        LogUtils2.e("Mask", "准备转换mask==" + mask.toString());
        VeMSize videoSize = getView().getSurfaceSize();
        // Uses the same surface-sized reference frame as createMaskEffect, so the two conversions
        // match.
        EffectMaskModel newMaskModel = MaskConverter.toSdkMaskParam(mask,
                new RectF(0, 0, videoSize.width, videoSize.height), maskDegree);
        applyMaskProperty(newMaskModel, curMask, mask.state);
    }

    //****************************standard mask方法*************************************/

    /**
     * 设置mask属性，currentMask为空时新建一个默认mask
     */
    private void applyMaskProperty(EffectMaskModel maskModel, EffectMaskModel currentMask, int state) {
        if (maskModel == null || effectManager == null) {
            return;
        }
        LogUtils2.e("Mask", "设置mask属性==" + maskModel.toString());
        // Without an existing mask, a default model of type 1010 is built, so the engine always
        // receives a non-null current mask in the branch that uses it.
        if (currentMask == null) {
            currentMask = new EffectMaskModel();
            currentMask.maskType = 1010;
        }
        currentMask.maskChanged = true;
        EffectDataModel effectDataModel = getCurEffectDataModel();
        if (effectDataModel != null) {

            // The previous mask is handed to the engine only when the mask actually changed and
            // either no mask keyframes exist or an undo is forced. In every other case null is
            // passed in its place.
            if (maskModel.maskChanged) {
                if (!hasMaskKeyFrames() || maskModel.forceUndoMask) {
                    effectManager.setEffectSource(effectIndex, effectDataModel, maskModel, currentMask, state);
                } else {
                    effectManager.setEffectSource(effectIndex, effectDataModel, maskModel, null, state);
                }
            } else {
                effectManager.setEffectSource(effectIndex, effectDataModel, maskModel, null, state);
            }
        }
    }

    //****************************standard 方法*************************************/

    public void ensureMaskEffect(int effectIndex) {
        // Does nothing if the storyboard has no effect at this index.
        QEffect qEffect = EffectUtils.getStoryBoardEffect(getView().getStoryBoard(), getGroupId(), effectIndex);
        if (qEffect == null) {
            return;
        }
        // Looks up sub-item type 15 at time 0. When it is missing, the range effect below is
        // attached so that later mask edits have a target.
        QEffect mask = qEffect.getSubItemEffect(15, 0.0F);
        if (mask == null) {
            RangeEffect.RangeInfo rangeInfo =
                    new RangeEffect.RangeInfo(
                            5404319552845578251L,
                            "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt");
            effectManager.setClipParams(effectIndex, getCurEffectDataModel(), rangeInfo, null);
        }
    }

    /**
     * observer对象.
     */
    private EditEventListener maskObserver = new EditEventListener() {

        @Override
        public void onEditEvent(EditOperation operation) {
            // Only mask operations are relayed. The primary mask, the undo flag and the layer id
            // are passed to onMaskChanged as its mask, isUndoing and curEditIndex arguments.
            if (operation instanceof MaskEffect) {
                MaskEffect maskEffect = (MaskEffect) operation;
                getView().onMaskChanged(maskEffect.getPrimary(), maskEffect.isUndoing(), maskEffect.getLayerId());
            }
        }
    };

    public void removeObserver() {
        effectManager.removeListener(maskObserver);
    }
}
