/*
 * Connects the collage mask stage to the effect editor for one collage effect. It caches the
 * effect's rectangle and rotation and builds MaskData from either the storyboard effect or its
 * keyframe mask value. It also turns edited MaskData back into an EffectMaskModel written through
 * effectManager.setEffectSource. The constructor registers maskObserver, which forwards each
 * MaskEffect operation to the view's onMaskEffectUpdated; removeObserver unregisters it. Every
 * conversion reads rectArea and rotateDegree, so refreshRectArea is called before mask data is
 * read at a new playhead time.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.EffectMaskModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MaskEffect;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.utils.LogUtils;

class MaskEditHelper extends CollageEffectBase<CollageMaskEffectListener> {

    /**
     * Effect rectangle that CollageMaskUtils uses to map mask coordinates. It stays null when the
     * constructor found no view state and no keyframe rect has been read yet.
     */
    RectF rectArea;
    /**
     * Rotation paired with rectArea; refreshRectArea always replaces both together.
     */
    float rotateDegree;

    MaskEditHelper(int index, EffectEditor effectEditor, CollageMaskEffectListener listener, boolean isSingleMode) {
        super(index, effectEditor, listener, isSingleMode);
        // Registered at construction so that mask operations, undo included, reach the stage. The
        // listener is removed only by removeObserver.
        effectEditor.addListener(maskObserver);
        EffectDataModel curEffectModel = getCurrentEffectModel();
        if (curEffectModel != null && curEffectModel.getScaleRotateViewState() != null) {
            rectArea = curEffectModel.getScaleRotateViewState().getRectArea();
            rotateDegree = curEffectModel.getScaleRotateViewState().mDegree;
        }
    }

    /**
     * Builds mask data from the effect's base state without consulting keyframes. Returns null
     * when the storyboard has no effect for the current group and edit index.
     */
    MaskData getInitialMaskData() {
        QEffect collageEffect = EffectUtils.getStoryBoardEffect(getView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (collageEffect == null) {
            return null;
        }
        LogUtils.e("Mask", "getInitialMaskData==limitRotate == "+rotateDegree);
        return CollageMaskUtils.buildMaskFromEffect(collageEffect, rectArea, rotateDegree);
    }

    /**
     * Returns null when the effect is missing. Otherwise it converts the keyframe mask value at
     * position, using the cached rect and rotation rather than ones read at that time.
     */
    MaskData getMaskDataAt(int position) {
        QEffect qEffect = EffectUtils.getStoryBoardEffect(getView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (qEffect == null) {
            return null;
        }
        jallarix.engine.clip.QKeyFrameMaskData.Value maskValue = getMaskValueAtTime(position);
        return CollageMaskUtils.buildMaskFromKeyFrame(maskValue, qEffect, rectArea, rotateDegree);
    }

    /**
     * Reads the keyframe transform at position once for the rect and once for the rotation. When
     * no rect comes back, the previous rect and rotation are both kept, so a new rotation is never
     * paired with an old rect.
     */
    public void refreshRectArea(int position) {
        Rect rect = getTransformRect(getKeyframeTransformValue(position));
        float rotation = getTransformRotation(getKeyframeTransformValue(position));
        if (rect != null) {
            rectArea = new RectF(rect);
            rotateDegree = rotation;
        }
    }

    /**
     * Converts MaskData to engine parameters against the cached rect and rotation. It then
     * forwards maskData.state, for example 100 or 104 from an item tap, or a gesture's operation
     * code.
     */
    void applyMaskData(MaskData maskData, EffectMaskModel pendingMaskData) {
        LogUtils.e("Mask", "准备转换mask==" + maskData.toString());
        EffectMaskModel effectParams = CollageMaskUtils.toEffectParam(maskData, rectArea, rotateDegree);
        applyMaskProperty(effectParams, pendingMaskData, maskData.state);
    }

    /**
     * Returns without effect when the conversion gave null or there is no effect manager.
     * Otherwise playback is paused before the write.
     */
    private void applyMaskProperty(EffectMaskModel maskProperty, EffectMaskModel pendingProperty, int state) {
        if (maskProperty == null || effectManager == null) {
            return;
        }
        LogUtils.e("Mask", "设置mask属性==" + maskProperty.toString());
        getView().pause();
        EffectMaskModel maskKeyFrameAtPosition = pendingProperty;
        // Without a snapshot from the stage, a fresh model tagged with maskType 1010 is used.
        // The stage checks that tag in onMaskEffectUpdated.
        if (maskKeyFrameAtPosition == null) {
            maskKeyFrameAtPosition = new EffectMaskModel();
            maskKeyFrameAtPosition.maskType = 1010;
        }
        // Whether supplied by the stage or freshly created, the snapshot always goes out marked as
        // changed.
        maskKeyFrameAtPosition.maskChanged = true;
        EffectDataModel curEffectModel = getCurrentEffectModel();
        if (curEffectModel != null) {
            // For a changed mask, the snapshot is sent unless mask keyframes exist and the new
            // mask is disabled, in which case null goes instead. An unchanged mask always sends
            // null.
            if (maskProperty.maskChanged) {
                if (!hasMaskKeyFrames() || maskProperty.enabled) {
                } else {
                    maskKeyFrameAtPosition = null;
                }
                effectManager.setEffectSource(effectIndex, curEffectModel, maskProperty, maskKeyFrameAtPosition, state);
            } else {
                effectManager.setEffectSource(effectIndex, curEffectModel, maskProperty, null, state);
            }
        }
    }

    /**
     * Looks the effect up by the given position instead of the current edit index. If
     * getSubItemEffect(15, 0.0F) returns null, the bundled range effect is applied through
     * setClipParams.
     */
    public void ensureMaskSubItem(int position) {
        QEffect qEffect = EffectUtils.getStoryBoardEffect(getView().getStoryBoard(), getGroupId(), position);
        if (qEffect == null) {
            return;
        }
        QEffect subItemEffect = qEffect.getSubItemEffect(15, 0.0F);
        if (subItemEffect == null) {
            RangeEffect.RangeInfo rangeInfo = new RangeEffect.RangeInfo(5404319552845578251L, "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt");
            effectManager.setClipParams(position, getCurrentEffectModel(), rangeInfo, null);
        }
    }

    /**
     * Ignores all operations except MaskEffect, and passes its primary model, undo flag and layer
     * id to the stage.
     */
    private EditEventListener maskObserver = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation editOperation) {
            if (editOperation instanceof MaskEffect) {
                MaskEffect maskEffect = (MaskEffect) editOperation;
                getView().onMaskEffectUpdated(maskEffect.getPrimary(), maskEffect.isUndoing(), maskEffect.getLayerId());
            }
        }
    };

    /**
     * Removes the listener added in the constructor; MaskStageView.onReleased calls this.
     */
    public void removeObserver() {
        effectManager.removeListener(maskObserver);
    }
}
