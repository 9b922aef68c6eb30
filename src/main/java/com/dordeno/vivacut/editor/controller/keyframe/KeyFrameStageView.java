/*
 * Defines the contract for a view that edits an effect's keyframes on the editor stage. It exposes
 * the group id, time points, ease curves, anchor and keyframe cache, and gives access to the
 * host's board, player, hover and stage services. It also accepts edits to pivot, offset, opacity
 * and keyframe state. Defaults holds static fallbacks that take the view as their first argument;
 * each returns a constant or does nothing.
 */
package com.dordeno.vivacut.editor.controller.keyframe;

import android.graphics.RectF;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

import java.util.List;

/**
 * 关键帧视图
 */
public interface KeyFrameStageView extends ViewHost {

    int getGroupId();

    // 原始矩形
    RectF getOriginRectF();

    void setLocked(boolean lock);

    void setVisible(boolean visible);

    /**
     * The two flags are passed by the caller along with the new opacity; how they are applied is
     * left to the implementation.
     */
    void onOpacityChanged(int opacity, boolean keepOtherKeyFrames, boolean copyModel);

    TimePoint getTimePointAt(int index);

    List<TimePoint> getTimePoints(TimePoint point);

    boolean isKeyFrameAt(int index);

    boolean isAnchorAt(int index);

    int getEaseCurveIdAt(int index);

    // 关健帧信息
    int getCurEaseCurveId();

    TimePoint getCurAnchorPoint();

    // 关健帧数据缓存
    EffectKeyFrameCollection getKeyFrameCollection();

    // 所属宿主
    String getStageViewName();

    BezierPointHost getTransformView();

    BoardService getHostBoardService();

    PlayerService getHostPlayerService();

    HoverService getHostHoverService();

    EffectKeyFrameButton getEffectView();

    StageService getHostStageService();

    // 当前编辑项
    int getCurEditEffectIndex();

    /**
     * Takes a value together with the id of the tool it belongs to.
     */
    void setToolIndicator(int value, int toolId);

    // 修改参数
    void setPivot(int index, float x, float y);
    void setOffset(int index, float dx, float dy);

    float getCurRotation();

    float getCurScale();

    float getCurOpacityDegree();

    void resetState();

    void updateKeyFrame(int index, int rule, int mold);

    // 接口方法的默认实现
    final class Defaults {

        /**
         * Returns a fixed 100 and ignores the view passed in.
         */
        public static float getDefaultOpacityDegree(KeyFrameStageView t) {
            return 100f;
        }


        /**
         * The callbacks for point movement, selection and change do nothing, so any view that
         * needs these notifications must handle them itself.
         */
        public static void onPointMoved(KeyFrameStageView t, int index, int rule) {
        }


        public static void onKeyFrameSelected(KeyFrameStageView t, int index, boolean selected) {
        }

        public static void onKeyFrameChanged(KeyFrameStageView t, int index, boolean enabled, boolean selected) {
        }


        /**
         * These fallbacks return null, so callers that rely on them must cope with a missing rect,
         * effect button or keyframe collection.
         */
        public static RectF getDefaultOriginRect(KeyFrameStageView t) {
            return null;
        }


        public static EffectKeyFrameButton getDefaultStageEffect(KeyFrameStageView t) {
            return null;
        }

        public static EffectKeyFrameCollection getDefaultKeyFrames(KeyFrameStageView t) {
            return null;
        }
    }

    /**
     * These take the same kind of int index as the per-index getters above.
     */
    void removeKeyFrame(int index);

    void setKeyFrameEnabled(int index, boolean enable);

    void setKeyFrameSelected(int index,boolean enable);

}
