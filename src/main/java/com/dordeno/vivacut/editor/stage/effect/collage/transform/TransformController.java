/*
 * Rounds an effect's rotation to a multiple of 90 degrees, rescales it and centers it on the
 * surface, and passes engine state events on to its stage. The constructor registers
 * operateObserver with effectManager and release removes it, so the owner calls release when it is
 * done. fitToSurface calls normalizeDegree first, because the rounded angle decides the
 * orientation flag given to getFitScale.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import kotlin.ranges.RangesKt;

/**
 * Collage Transform Controller.
 */
public final class TransformController extends CollageEffectBase<TransformOperateListener> {
    public TransformController(int cliInx, EffectEditor effectAPI, TransformOperateListener
            iCollageTransform, boolean isCollageMode) {
        super(cliInx, effectAPI, iCollageTransform, isCollageMode);
        // Runs after super returns, when the operateObserver field initializer has already run;
        // before that point the field is still null.
        addObserver();
    }

    private void addObserver() {
        this.effectManager.addListener(this.operateObserver);
    }

    public final void release() {
        this.effectManager.removeListener(this.operateObserver);
    }

    /**
     * Only StateEffect operations reach the view's onOperate; all other edit events are dropped.
     */
    private final EditEventListener operateObserver = new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation operate) {
            if (operate instanceof StateEffect) {
                getView().onOperate((StateEffect) operate);
            }
        }
    };

    /**
     * 把状态移到画面中心，按适配比例缩放宽高，并把角度规整到 90° 的倍数
     */
    public final ScaleRotateViewState fitToSurface(boolean isFitOut,
            ScaleRotateViewState scaleRotateState, VeMSize streamSize) {
        // endState is the argument itself, so the caller's state is changed in place and also
        // returned.
        ScaleRotateViewState endState = scaleRotateState;

        // 角度规整到 90° 的倍数
        float degree = normalizeDegree(scaleRotateState.mDegree);
        float oldWidth = scaleRotateState.mPosInfo.getmWidth();
        float oldHeight = scaleRotateState.mPosInfo.getmHeight();
        //是否是水平
        boolean isScaleWidth = ((int) degree % 180) == 0;

        float fitScale = EffectPropertyUtils.getFitScale(isFitOut, oldWidth, oldHeight, streamSize, isScaleWidth);

        // One factor scales both sides, so the aspect ratio is kept: 400x300 with factor 2 becomes
        // 800x600.
        float newWidth = fitScale * oldWidth;
        float newHeight = fitScale * oldHeight;
        // A 1080x1920 surface puts the center at (540, 960).
        endState.mPosInfo = new StylePositionModel(streamSize.width / 2f, streamSize.height / 2f, newWidth,
                newHeight);
        endState.mDegree = degree;
        return endState;
    }

    /**
     * 把角度规整到最接近的 90° 倍数，按 45° 分区
     */
    public final float normalizeDegree(float degree) {
        // The fraction is dropped, so 44.9 becomes 44; truncating division keeps the remainder's
        // sign, giving -359..359.
        int degreeInt = (int)degree;
        int circle = degreeInt / 360;
        int degreeIn360 = degreeInt % 360;
        float newDegree = 0f;
        // Neighbouring branches share bounds and the first match wins, so 45 gives 0, 135 gives
        // 90, 225 gives 180 and 315 gives 270.
        if (degreeIn360 >= 0 && degreeIn360 <= 45) {
            newDegree = 0f;
        } else if (degreeIn360 >= 45 && degreeIn360 <= 90 || degreeIn360 >= 90 && degreeIn360 <= 135) {
            newDegree = 90.0f;
        } else if (degreeIn360 >= 135 && degreeIn360 <= 180 || degreeIn360 >= 180 && degreeIn360 <= 225) {
            newDegree = 180.0f;
        } else if (degreeIn360 >= 225 && degreeIn360 <= 270 || degreeIn360 >= 270 && degreeIn360 <= 315) {
            newDegree = 270.0f;
        } else if (degreeIn360 >= 315 && degreeIn360 <= 360
                || kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(0, -45), degreeIn360)) {
            newDegree = 0f;
        } else if (kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-45, -90), degreeIn360)
                || kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-90, -135), degreeIn360)) {
            newDegree = -90.0f;
        } else if (kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-135, -180), degreeIn360)
                || kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-180, -225), degreeIn360)) {
            newDegree = -180.0f;
        } else if (kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-225, -270), degreeIn360)
                || kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-270, -315), degreeIn360)) {
            newDegree = -270.0f;
        } else if (kotlin.collections.CollectionsKt.contains((Iterable) RangesKt.downTo(-315, -360), degreeIn360)) {
            newDegree = 0f;
        }
        // Whole turns are added back: 400 gives 0 + 360 = 360, and -460 gives -90 - 360 = -450.
        return newDegree + 360.0f * circle;
    }
}
