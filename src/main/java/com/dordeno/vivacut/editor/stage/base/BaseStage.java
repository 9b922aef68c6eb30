/*
 * Base for editor stage panels. Each stage is a RelativeLayout built in two steps: the constructor
 * stores the stage kind and a weak reference to the activity, then initStage takes the host,
 * inflates the subclass layout and calls initView. Every service and layout getter forwards to the
 * host, so none of them may be called before initStage succeeds. A stage can keep a stack of child
 * stages that handle back presses first. On wide screens it can place one stage or plain view into
 * the host's right operate panel. The many on... methods are empty hooks that subclasses override
 * for timeline, player and lifecycle events.
 */
package com.dordeno.vivacut.editor.stage.base;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.StageHost;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.factory.StageModeChecks;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.monitor.DevToolFacade;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

/**
 * T is the key frame helper type a subclass works with. It arrives through initStage.
 */
public abstract class BaseStage<T extends KeyFrameBase> extends RelativeLayout
        implements StageServices {

    //舞台:
    protected EditStage stage = EditStage.UNKNOWN;
    // Acitivity 引用
    protected WeakReference<FragmentActivity> activityRef;

    /**
     * Assigned only by initStage, and only when a non-null value is passed, so a later call with
     * null keeps the earlier value.
     */
    public T keyFrameBase;

    /**
     * Child stages in the order they were added; the top one gets back presses first.
     * addChildStage pushes onto it, and removeChildStage removes the given instance.
     */
    protected Stack<BaseStage> childStages = new Stack<>();

    /**
     * Set on the child by addChildStage and returned by getParentStageView.
     */
    protected BaseStage parentStage;

    /**
     * The stage currently shown in the right operate panel, or null. clearRightOperate releases it
     * and resets the field.
     */
    public BaseStage rightOperateStage;

    /**
     * A plain view placed in the right panel by showRightOperateView. clearRightOperate only drops
     * the reference and does not release it.
     */
    protected View rightOperateView;

    /**
     * Null until initStage is called with a non-null host.
     */
    protected StageHost host;

    /**
     * The activity is held weakly so that a stage kept past the activity's life does not keep the
     * activity alive. As a result, getHostActivity can return null.
     */
    public BaseStage(FragmentActivity activity, EditStage stage) {
        super(activity);
        if (activity == null) {
            throw new IllegalStateException("StageView :" + this + " ,just not attached to Host Activity");
        }
        this.stage = stage;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * A null host makes this return false and do nothing else. Otherwise the subclass layout is
     * inflated into this view before initView runs, so initView can find the inflated children by
     * id.
     */
    public boolean initStage(StageHost host, T keyFrameBase) {
        if (host == null) {
            return false;
        }
        this.host = host;
        if (keyFrameBase != null) {
            this.keyFrameBase = keyFrameBase;
        }
        LogUtils.e("AbstractStageView", "Stage create :stage = " + stage);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView();
        return true;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public FragmentActivity getHostActivity() {
        return activityRef.get();
    }

    protected RelativeLayout getRootContentLayout() {
        return host.getRootContentLayout();
    }

    protected RelativeLayout getRightOperateLayout() {
        return host.getRightOperateLayout();
    }

    @Override
    public HoverService getHoverService() {
        return host.getHoverService();
    }

    @Override
    public EngineService getEngineService() {
        return host.getEngineService();
    }

    @Override
    public BoardService getBoardService() {
        return host.getBoardService();
    }

    @Override
    public PlayerService getPlayerService() {
        return host.getPlayerService();
    }

    @Override
    public StageService getStageService() {
        return host.getStageService();
    }

    public ModeService getModeService() {
        return host.getModeService();
    }

    public RightOperateService getRightOperateService() {
        return host.getRightOperateService();
    }

    /**
     * Returns null in this base, so playContentLayoutAnimation does nothing unless a subclass
     * returns its list.
     */
    public RecyclerView getContentRecyclerView() {
        return null;
    }

    /**
     * Loads the forward or reverse item animation and schedules it, so the list's items animate on
     * the next layout pass. A list without an adapter is skipped.
     */
    public void playContentLayoutAnimation(boolean isReverse) {
        RecyclerView contentRecyclerView = getContentRecyclerView();
        if (contentRecyclerView != null && contentRecyclerView.getAdapter() != null) {
            contentRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(),
                    isReverse ? R.anim.anim_tool_layout_animation_reverse : R.anim.anim_tool_layout_animation));
            contentRecyclerView.scheduleLayoutAnimation();
        }
    }


    public EditStage getStage() {
        return stage;
    }

    public void setDisplayIndex(int index) {

    }

    public int getIndex() {
        return -1;
    }


    public abstract void release();

    /**
     * Releases only when isExclusive is true; otherwise the stage keeps its resources.
     */
    public void releaseIfNeeded(boolean isExclusive) {
        if (isExclusive) {
            release();
        }
    }

    /**
     * The top child handles the press first. If it does not handle it, the child is released and
     * removed, and the result of that removal is returned, so a press that closes a child still
     * counts as handled. For example, if the child returns false and is attached to a parent, the
     * result is true. With no children this returns false so the caller can act on the press
     * itself.
     */
    protected boolean dispatchBackPressed(boolean isRightWork) {
        if (!childStages.empty()) {
            BaseStage baseStage = childStages.peek();
            boolean handled = baseStage.onBackPressed(isRightWork);
            if (!handled) {
                return removeChildStage(baseStage);
            }
            return handled;
        }
        return false;
    }

    /**
     * Passes the leave signal down the chain of right operate stages, each one forwarding to its
     * own right stage.
     */
    public void onRightOperateLeave() {
        if (this.rightOperateStage != null) {
            this.rightOperateStage.onRightOperateLeave();
        }
    }

    public void onRightOperateClosed() {
    }

    public void onStageEnter() {

    }

    public void onStageShow() {

    }

    public void onStageHide() {

    }

    public void onStageRefresh() {

    }

    /**
     * On a narrow screen with a right stage open, the right stage is bound to the stage service
     * and closed, and the method returns there, so this stage is not popped. Otherwise, only on a
     * wide screen and only for the kinds accepted by supportsRightOperate, the top stage is popped
     * and this stage is unbound. Other cases do nothing in this base.
     */
    public void onStageExit() {
        if (this.rightOperateStage != null && !ScreenUtils.isWideScreen(getContext())) {
            getStageService().bindStageView(rightOperateStage.stage, rightOperateStage.keyFrameBase);
            clearRightOperate(true);
            return;
        }
        if (supportsRightOperate(getStage(), getContext())) {
            getStageService().popTopStage();
            getStageService().unbindStageView(stage, keyFrameBase);
        }
    }

    public void onStageResume() {
    }

    /**
     * Always false on a narrow screen. On a wide screen it is true only for the listed kinds. For
     * example, CLIP_SPEED gives true on a wide screen and false on a narrow one.
     */
    public static boolean supportsRightOperate(EditStage stage, Context context) {
        if (!ScreenUtils.isWideScreen(context)) {
            return false;
        }
        return stage == EditStage.CLIP_TRANSFORM
                || stage == EditStage.CLIP_SPEED
                || stage == EditStage.EFFECT_FX
                || stage == EditStage.CLIP_FILTER
                || stage == EditStage.EFFECT_TRANSITION
                || stage == EditStage.CLIP_ADJUST
                || stage == EditStage.EFFECT_COLLAGE_OVERLAY
                || stage == EditStage.EFFECT_COLLAGE_MASK
                || stage == EditStage.EFFECT_COLLAGE_TRANSFORM
                || stage == EditStage.EFFECT_MULTI_ADD_COLLAGE
                || stage == EditStage.EFFECT_SUBTITLE_MASK
                || stage == EditStage.CLIP_RATIO
                || stage == EditStage.EFFECT_COLLAGE_CHROMA; /* 色度键 */
    }

    public boolean isBackIntercepted() {
        return false;
    }

    public boolean onBackPressed(boolean isRightWork) {
        return dispatchBackPressed(isRightWork);
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {

    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {

    }

    /**
     * 对于存在子Stage的情况添加处理方式：
     */
    public final void addChildStage(BaseStage childView, RelativeLayout.LayoutParams layoutParams, boolean addToBoard) {
        // A child goes onto the board container or onto the root content layout. If addToBoard is
        // false and the root layout is null, the child is still pushed and gets its parent link,
        // but it is attached to no view parent, so removeChildStage later returns false for it.
        RelativeLayout boardContainer = host.getBoardService().getBoardContainer();
        if (addToBoard) {
            boardContainer.addView(childView, layoutParams);
        } else if (getRootContentLayout() != null) {
            getRootContentLayout().addView(childView, layoutParams);
        }
        childView.parentStage = this;
        childStages.add(childView);
    }


    /**
     * Acts only on a child that has a ViewGroup parent: the child is released, detached, and taken
     * off the stack, and the result says whether it was on the stack. A child with no such parent
     * is left untouched and false is returned.
     */
    public final boolean removeChildStage(BaseStage childView) {
        ViewParent parent = childView.getParent();
        if (parent instanceof ViewGroup) {
            childView.release();
            ((ViewGroup) parent).removeView(childView);
            return childStages.remove(childView);
        }
        return false;
    }


    public void onStageSwitch() {
    }

    /**
     * Does nothing if the host has no right operate layout. Otherwise any earlier right stage is
     * released first without hiding the panel, and the new stage fills the content area under the
     * given title. onUserLeaveHint then runs on this stage, and the board's key frame copy and
     * delete buttons follow the new stage's mode.
     */
    public void showRightOperateStage(BaseStage rightStage, String title) {
        RelativeLayout operateLayout = getRightOperateLayout();
        if (operateLayout != null) {
            clearRightOperate(false);
            RelativeLayout contentLayout = operateLayout.findViewById(R.id.rl_operate_content);
            TextView textTitle = operateLayout.findViewById(R.id.operate_title);
            textTitle.setText(title);
            contentLayout.addView(rightStage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            rightOperateStage = rightStage;
            onUserLeaveHint();
            getBoardService().setKeyFrameCopyVisible(StageModeChecks.isPrimaryMode(rightStage.stage));
            getBoardService().setKeyFrameDeleteVisible(StageModeChecks.isSecondaryMode(rightStage.stage));
        }
    }

    /**
     * When hide is true, the service is also asked to hide the panel. The content area is then
     * emptied. If a right stage was open, it is released, onRightOperateClosed runs, and the key
     * frame buttons return to this stage's mode. Returns true only in that last case, so a panel
     * that held only a plain view gives false.
     */
    public boolean clearRightOperate(boolean hide) {
        if (hide && getRightOperateService() != null) {
            getRightOperateService().hideRightOperate();
        }
        RelativeLayout operateLayout = getRightOperateLayout();
        if (operateLayout != null) {
            RelativeLayout contentLayout = operateLayout.findViewById(R.id.rl_operate_content);
            contentLayout.removeAllViews();
            if (rightOperateView != null) {
                rightOperateView = null;
            }
            if (rightOperateStage != null) {
                rightOperateStage.release();
                rightOperateStage = null;
                onRightOperateClosed();
                getBoardService().setKeyFrameCopyVisible(StageModeChecks.isPrimaryMode(stage));
                getBoardService().setKeyFrameDeleteVisible(StageModeChecks.isSecondaryMode(stage));
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike showRightOperateStage, this method shows the panel through the service. When title is
     * null, it keeps whatever title is already displayed.
     */
    public final void showRightOperateView(View rootView, String title, RelativeLayout.LayoutParams lp) {
        RelativeLayout contentLayout = getRightOperateLayout();
        clearRightOperate(false);
        if (contentLayout != null) {
            getRightOperateService().showRightOperate();
            RelativeLayout childView = contentLayout.findViewById(R.id.rl_operate_content);
            TextView textTitle = contentLayout.findViewById(R.id.operate_title);
            if (title != null) {
                textTitle.setText(title);
            }
            // A null lp falls back to full width and wrapped height, the same size that
            // showRightOperateStage uses.
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            childView.removeView(rootView);
            childView.addView(rootView, lp);
            rightOperateView = rootView;
        }
    }

    public BaseStage getParentStageView() {
        return parentStage;
    }

    public void onTimelineClear() {

    }

    public void onClipUpdated(ClipBean mClipBeanNeedUpdata, int min, int max) {
    }

    public void onMediaSelected(MediaMissionModel model, int position, int mode) {
    }

    public void onFakeViewChanged(FakeViewModel model, int state) {

    }

    public void onScaleRotateChanged(ScaleRotateViewState scaleRotateViewState, int state, boolean finish) {

    }

    public void onRangeChanged(Long min, Long max, KeyFrameType sourceType) {
    }

    public void onPlayheadChanged(long playHead, boolean dragByUser) {

    }

    public void onTimesChanged(ClipBean clipBean, List<Long> times) {

    }

    public boolean onTrimRange(ClipBean clipBean, long min, long max) {
        return false;
    }

    public void onClipMoved(ClipBean clipBean, long diff, long diffVal) {

    }

    public void onClipBeanChanged(TrackItemBean trackItemBean, ColoredRange coloredRange) {
    }

    public void onKeyFramesChanged(TrackItemBean trackItemBean, List<KeyFrameBean> keyFrameBeans) {

    }

    public void onRangeUpdated(Long newMin, Long newMax) {

    }

    public void onStopTrackingTouch() {

    }

    public void onBeanSwapped(ColoredRange toBeCheckedRange, ColoredRange originRange) {

    }

    public void setMediaList(List<MediaMissionModel> list, int optMode) {

    }

    public void hideTransformFake() {

    }

    public void delete() {
    }

    public boolean onDragMove(float targetX, float targetY, boolean next) {
        return false;
    }

    public boolean onClipDrag(TrackItemBean trackItemBean, long range, long min, KeyFrameType type) {
        return false;
    }

    /**
     * Default accepts the proposed adjustment unchanged.
     */
    public RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int trackTimelineLength, ActionState actionState, Alignment alignment) {
        return rangeAdjust;
    }

    public void onPointChanged(Point point) {

    }

    public void onPointChanged(Point point, int value, float value1) {

    }

    public final void reportLeakWatch() {
        DevToolFacade.satgeLeakWatch(this);
    }

    public final void setStageVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Consumes every touch, so touches on empty parts of a stage do not reach views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void duplicate() {
    }

    public void onSubStageExit(BaseStage stageView, String keyFramePosData) {
    }

    public void onKeyFrameClick() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }
}
