/*
 * Manages the editor's stack of tool stages. The stages are child views of one RelativeLayout: the
 * last child is the active stage, and the stage of type BASE is never popped. Callers push stages
 * with bindStageView or rebindStageView and remove them with popTopStage or clearStagesAbove. Each
 * push or pop keeps these in step: the StageIndicator level, EditorDimens.currentStage, the
 * key-frame copy and delete buttons, timeline selectability, the scroll tip and the audio mute.
 * Timeline events, media picks and activity lifecycle calls go to whichever stage is on top, or to
 * its right operate stage where the code checks for one. onInit must run before any push, because
 * it finds the container and adds the indicator and the base stage.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.concurrent.RetryOperator;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.observer.EditorStateAdapter;
import com.dordeno.vivacut.editor.controller.observer.IndexListener;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.ModeService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.RightOperateService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.StageEvents;
import com.dordeno.vivacut.editor.stage.StageHost;
import com.dordeno.vivacut.editor.stage.StageIndicator;
import com.dordeno.vivacut.editor.stage.TimelineCallback;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStage2;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterStage;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameButton;
import com.dordeno.vivacut.editor.stage.factory.StageFactory;
import com.dordeno.vivacut.editor.stage.factory.StageModeChecks;
import com.dordeno.vivacut.editor.stage.factory.ToolTitleProvider;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.common.LogUtils;

import java.util.List;

/**
 * Acts as its own StageService and keeps no separate stack structure. The container's child order
 * is the stack, so every query walks or indexes stageContainer directly.
 */
public class EditorStageController extends BaseEditorController<HoverLayerHost, StageService> implements StageService {
    /**
     * Mode listener created in the constructor but only registered with the ModeService in onInit,
     * once the host view can supply that service.
     */
    private IndexListener serviceListener;
    /**
     * Created lazily by getTimelineCallback, so every caller shares one adapter that always
     * forwards to the current top stage.
     */
    private TimelineCallbackAdapter stageCallback;
    private ImageView stageScrollTip;
    private RelativeLayout stageContainer;
    private StageIndicator stageIndicator;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * The next three fields are plain holders that stages set and read back through this service.
     * The controller itself only stores them.
     */
    private EffectKeyFrameButton effectStage;
    private ClipKeyFrameHelper keyFrameStage;
    private TransformFakeView transformView;

    public EditorStageController(Context context, ViewLayer viewLayer, HoverLayerHost hoverLayerHost) {
        super(context, viewLayer, hoverLayerHost);
        // setService(this) makes getService() return this controller, which is what
        // StageServiceAdapter.getStageService hands to each stage.
        this.serviceListener = new StageModeRelay(this);
        setService(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Registering here rather than in the constructor relies on getView() returning the host's
        // services by the time onInit runs.
        getView().getModeService().addModeListener(this.serviceListener);
        this.slideInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_slide_in_from_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_slide_out_to_bottom);
        // The container and scroll tip must be looked up before initStage, because addIndicator
        // adds a view to stageContainer and binding the base stage reads its children.
        this.stageContainer = (RelativeLayout) getView().getHoverContainer().findViewById(R.id.stage_container);
        this.stageScrollTip = (ImageView) getView().getHoverContainer().findViewById(R.id.iv_stage_scroll_tip);
        initStage(this.context);
        // When the engine asks for a refresh, KeyFrameTipStage calls clearStageSelection, which
        // collapses the stack back toward the base stage.
        getView().getEngineService().addEditorListener(new KeyFrameTipStage());
    }

    /**
     * Maps a visibility code to the tool panel: 0 slides it in, 1 slides it out, and any other
     * value is ignored.
     */
    final void dispatchVisibility(int i) {
        if (i == 0) {
            showStageTools();
        } else if (i != 1) {
        } else {
            hideStageTools();
        }
    }

    private void initStage(Context context) {
        addIndicator(context);
        // Despite the name, this goes through bindStageView(BASE, null) and pushes the base stage.
        // Because the stage is BASE, the playback check and the indicator level increase are both
        // skipped.
        removeStageView(EditStage.BASE);
    }

    /**
     * Builds the indicator that sits at the left of the container. Stage views are later laid out
     * to its end, so it must exist before the first stage is added.
     */
    private void addIndicator(Context context) {
        this.stageIndicator = new StageIndicator(context);
        // Indicator taps go through a click throttle to StageViewRelay, so quick repeated taps do
        // not pop several stages at once.
        ClickThrottle.throttleClicks(new StageViewRelay(this), this.stageIndicator);
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // generateViewId and setMarginStart need API 17. Older devices fall back to a fixed
        // resource id and a plain left margin.
        if (Build.VERSION.SDK_INT >= 17) {
            this.stageIndicator.setId(View.generateViewId());
            layoutParams.setMarginStart(DimenUtils.dpToPixel(5.0f));
        } else {
            this.stageIndicator.setId(R.id.editor_indicator_view);
            layoutParams.leftMargin = DimenUtils.dpToPixel(5.0f);
        }
        // Rule 15 is CENTER_VERTICAL. The indicator starts GONE (8) and shows once stages change
        // its level.
        layoutParams.addRule(15);
        this.stageIndicator.setVisibility(8);
        this.stageContainer.addView(this.stageIndicator, layoutParams);
    }

    /**
     * Back tapped from the indicator. The top stage can consume the tap with onBackPressed(false);
     * otherwise one stage is popped. The back event is reported in both cases.
     */
    final void onBackClick(View view) {
        ViewAnimations.playSquash(view);
        boolean consumed = getLastStageView() != null && getLastStageView().onBackPressed(false);
        if (!consumed) {
            popTopStage();
        }
        StageEvents.reportToolsBack("icon");
    }

    /**
     * Returns the top of the stack, or null when the container is empty or its last child is not a
     * BaseStage.
     */
    @Override
    public BaseStage getLastStageView() {
        int childCount = this.stageContainer.getChildCount();
        if (childCount > 0) {
            View childAt = this.stageContainer.getChildAt(childCount - 1);
            if (childAt instanceof BaseStage) {
                return (BaseStage) childAt;
            }
            return null;
        }
        return null;
    }

    /**
     * Despite the name, nothing is created here: it scans the existing children from the bottom
     * and returns the first stage whose EditStage matches, or null.
     */
    @Override
    public BaseStage createStageView(EditStage editStage) {
        int childCount = this.stageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.stageContainer.getChildAt(i);
            if (childAt instanceof BaseStage) {
                BaseStage baseStage = (BaseStage) childAt;
                if (baseStage.getStage() == editStage) {
                    return baseStage;
                }
            }
        }
        return null;
    }

    /**
     * With more than two children, returns the child at index 2, the first stage above the two
     * bottom children that clearStagesAbove keeps. With two or fewer, it falls back to the top of
     * the stack.
     */
    @Override
    public BaseStage getMainStageView() {
        if (this.stageContainer.getChildCount() > 2) {
            View childAt = this.stageContainer.getChildAt(2);
            if (childAt instanceof BaseStage) {
                return (BaseStage) childAt;
            }
            return null;
        }
        return getLastStageView();
    }

    /**
     * System back handler. Returns true when the press was used. If there is no stage, the stage
     * handles the press itself, or the top is BASE, the stage's own answer is returned and nothing
     * is popped.
     */
    public boolean handleBackPressed() {
        BaseStage lastStageView = getLastStageView();
        boolean consumed = lastStageView != null && lastStageView.onBackPressed(true);
        if (consumed || lastStageView == null || lastStageView.getStage() == EditStage.BASE) {
            return consumed;
        }
        // A throttled press returns true, so the system back is swallowed without popping
        // anything.
        if (EditorUtils.isThrottled()) {
            return true;
        }
        StageEvents.reportToolsBack("system_back");
        return popTopStage();
    }

    @Override
    public void removeStageView(EditStage editStage) {
        bindStageView(editStage, null);
    }

    /**
     * Pushes a new stage of the given type on top of the stack. Stages that support the right
     * operate panel are routed to unbindStageView, which shows them in that panel instead. A push
     * hides the previous top with setStageVisibility(4) and onUserLeaveHint. If initStage fails,
     * every step is undone: the previous stage is shown again, currentStage is restored and the
     * indicator level drops back.
     */
    @Override
    public void bindStageView(EditStage editStage, KeyFrameBase keyFrameBase) {
        if (getView() == null) {
            return;
        }
        if (BaseStage.supportsRightOperate(editStage, getView().getHostActivity())) {
            unbindStageView(editStage, keyFrameBase);
            return;
        }
        // Any right operate panel open on the current top is cleared before a new stage covers it.
        if (getLastStageView() != null) {
            getLastStageView().clearRightOperate(true);
        }
        FragmentActivity hostActivity = getView().getHostActivity();
        // The factory is called before the activity check, so a null or finishing activity still
        // reaches createStage. The null checks follow straight after.
        BaseStage createStage = StageFactory.createStage(hostActivity, editStage);
        if (hostActivity == null || hostActivity.isFinishing() || createStage == null) {
            return;
        }
        if (editStage != EditStage.BASE) {
            // Non-base stages are refused while playback is disabled. The return comes before the
            // indicator level changes, so nothing needs undoing.
            if (!getView().getEngineService().isPlaybackEnabled()) {
                return;
            }
            this.stageIndicator.increaseLevel();
        }
        // Set before init so the new stage sees its own type during initStage. It is restored on
        // failure further down.
        EditorDimens.currentStage = editStage;
        if (createStage != null) {
            StageServiceAdapter stageServiceAdapter = new StageServiceAdapter();
            // A push goes ahead only when the adapter can supply the board, engine, hover, player
            // and stage services.
            if (isServiceReady(stageServiceAdapter)) {
                BaseStage lastStageView = getLastStageView();
                if (lastStageView != null) {
                    lastStageView.setStageVisibility(4);
                    lastStageView.onUserLeaveHint();
                }
                if (createStage.initStage(stageServiceAdapter, keyFrameBase)) {
                    // Order matters: selectability is set, then the stage is added with layout
                    // params that place it to the end of the indicator, then its entry animation
                    // and scroll tip run. The key-frame copy button shows for primary-mode stages
                    // and the delete button for secondary-mode stages.
                    updateTimelineState(createStage);
                    this.stageContainer.addView(createStage, createStageLayoutParams());
                    createStage.playContentLayoutAnimation(false);
                    updateScrollTip(createStage, true);
                    getView().getBoardService().setKeyFrameCopyVisible(StageModeChecks.isPrimaryMode(editStage));
                    getView().getBoardService().setKeyFrameDeleteVisible(StageModeChecks.isSecondaryMode(editStage));
                } else {
                    if (lastStageView != null) {
                        lastStageView.setStageVisibility(0);
                        lastStageView.onUserInteraction();
                        EditorDimens.currentStage = lastStageView.getStage();
                    }
                    if (editStage != EditStage.BASE) {
                        this.stageIndicator.decreaseLevel();
                    }
                }
            }
        }
        // Runs for every push that got past the early returns, whether init succeeded or not.
        getView().getHoverService().startHoverAnimation();
        updateWatermark();
    }

    /**
     * waitForLayout is true for a freshly added stage whose list has no size yet, and false for a stage that
     * is already laid out. With no content list the tip is hidden.
     */
    private void updateScrollTip(BaseStage baseStage, boolean waitForLayout) {
        // The tip shows whenever the content list can scroll in either horizontal direction, which
        // tells the user that more tools sit off screen.
        if (baseStage.getContentRecyclerView() != null) {
            final RecyclerView contentRecyclerView = baseStage.getContentRecyclerView();
            if (waitForLayout) {
                contentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so the check runs
                        // once per pushed stage and does not pile up listeners.
                        contentRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (contentRecyclerView.canScrollHorizontally(1) || contentRecyclerView.canScrollHorizontally(-1)) {
                            EditorStageController.this.stageScrollTip.setVisibility(0);
                        } else {
                            EditorStageController.this.stageScrollTip.setVisibility(8);
                        }
                    }
                });
                return;
            } else if (contentRecyclerView.canScrollHorizontally(1) || contentRecyclerView.canScrollHorizontally(-1)) {
                this.stageScrollTip.setVisibility(0);
                return;
            } else {
                this.stageScrollTip.setVisibility(8);
                return;
            }
        }
        this.stageScrollTip.setVisibility(8);
    }

    /**
     * Nests a stage inside the current top stage through addChildStage instead of pushing it onto
     * the container. The indicator, currentStage and the timeline state stay untouched. Nothing
     * happens when the stack is empty.
     */
    @Override
    public void addStageView(EditStage editStage, RelativeLayout.LayoutParams layoutParams, KeyFrameBase keyFrameBase, boolean isAnim) {
        FragmentActivity hostActivity = getView().getHostActivity();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            BaseStage createStage = StageFactory.createStage(hostActivity, editStage);
            if (createStage == null) {
                return;
            }
            StageServiceAdapter stageServiceAdapter = new StageServiceAdapter();
            if (isServiceReady(stageServiceAdapter) && createStage.initStage(stageServiceAdapter, keyFrameBase)) {
                lastStageView.addChildStage(createStage, layoutParams, isAnim);
            }
        }
    }

    /**
     * Shows a stage inside the right operate panel of the current top stage, titled by
     * ToolTitleProvider. Unlike bindStageView it leaves the container and indicator as they are.
     * It returns early when the activity is finishing or no right operate service exists.
     */
    @Override
    public void unbindStageView(EditStage editStage, KeyFrameBase keyFrameBase) {
        FragmentActivity hostActivity = getView().getHostActivity();
        RightOperateService rightOperateService = getView().getRightOperateService();
        if (hostActivity == null || hostActivity.isFinishing() || rightOperateService == null) {
            return;
        }
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            BaseStage createStage = StageFactory.createStage(hostActivity, editStage);
            if (createStage == null) {
                return;
            }
            // The panel is shown before the service and init checks, so it becomes visible even if
            // initStage then fails.
            rightOperateService.showRightOperate();
            StageServiceAdapter stageServiceAdapter = new StageServiceAdapter();
            if (isServiceReady(stageServiceAdapter) && createStage.initStage(stageServiceAdapter, keyFrameBase)) {
                lastStageView.showRightOperateStage(createStage, ToolTitleProvider.getToolTitle(editStage));
            }
        }
    }

    /**
     * Checks five of the adapter's getters; the mode, right operate and layout getters are not
     * checked. Each getter returns null once the host view is gone, which makes this false after
     * teardown.
     */
    private boolean isServiceReady(StageServiceAdapter stageServiceAdapter) {
        return (stageServiceAdapter.getBoardService() == null || stageServiceAdapter.getEngineService() == null || stageServiceAdapter.getHoverService() == null || stageServiceAdapter.getPlayerService() == null || stageServiceAdapter.getStageService() == null) ? false : true;
    }

    @Override
    public void rebindStageView(EditStage editStage, KeyFrameBase keyFrameBase) {
        boolean clearSelection;
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            // If the top stage consumes a silent back press, the rebind is dropped entirely and
            // the stack is left as it was.
            if (lastStageView.onBackPressed(false)) {
                return;
            }
            EditStage stage = lastStageView.getStage();
            // clearSelection decides whether the timeline selection is cleared. Switching between collage,
            // subtitle, fx and sound effect stages, from music to music, or from record to record
            // edit keeps the current selection.
            switch (stage) {
                case EFFECT_COLLAGE:
                case EFFECT_SUBTITLE:
                case EFFECT_FX:
                case SOUND_EFFECT:
                    // For example, going from EFFECT_SUBTITLE to EFFECT_FX gives false and keeps
                    // the selection, while going from EFFECT_SUBTITLE to EFFECT_MUSIC gives true.
                    clearSelection = (editStage == EditStage.EFFECT_COLLAGE || editStage == EditStage.EFFECT_SUBTITLE || editStage == EditStage.EFFECT_FX || editStage == EditStage.SOUND_EFFECT) ? false : true;
                    break;
                case EFFECT_MUSIC:
                    clearSelection = editStage != EditStage.EFFECT_MUSIC;
                    break;
                case EFFECT_RECORD:
                    clearSelection = editStage != EditStage.EFFECT_RECORD_EDIT;
                    break;
                default:
                    clearSelection = true;
                    break;
            }
        } else {
            clearSelection = true;
        }
        // Stages above the bottom two are cleared without replaying the base stage's show
        // animation, since a new stage is pushed right after.
        clearStagesAbove(false, clearSelection);
        bindStageView(editStage, keyFrameBase);
        // Playback is paused after the new stage is bound, so switching tools always leaves the
        // player stopped.
        getView().getPlayerService().pause();
        getView().getHoverService().startHoverAnimation();
    }

    // Removes the top stage (never the base one) and restores the stage below it.
    @Override
    public boolean popTopStage() {
        BaseStage baseStage;
        if (getView() == null) {
            return false;
        }
        // Starts the hover animation even when the pop then fails, for example on an empty
        // container or a BASE top.
        getView().getHoverService().startHoverAnimation();
        int childCount = this.stageContainer.getChildCount();
        if (childCount <= 0) {
            return false;
        }
        View childAt = this.stageContainer.getChildAt(childCount - 1);
        if (!(childAt instanceof BaseStage)) {
            return false;
        }
        BaseStage topStage = (BaseStage) childAt;
        if (topStage.getStage() == EditStage.BASE) {
            return false;
        }
        // Teardown order: lower the indicator level, send the leave hint, release, clear the right
        // operate panel and report the stage to the leak watcher. Only then is the view removed
        // from the container.
        this.stageIndicator.decreaseLevel();
        topStage.onUserLeaveHint();
        topStage.release();
        topStage.clearRightOperate(true);
        topStage.reportLeakWatch();
        this.stageContainer.removeView(childAt);
        // Passing null makes the timeline items selectable again.
        updateTimelineState(null);
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.setStageVisibility(0);
            lastStageView.onUserInteraction();
            EditorDimens.currentStage = lastStageView.getStage();
            getView().getBoardService().setKeyFrameCopyVisible(StageModeChecks.isPrimaryMode(lastStageView.getStage()));
            getView().getBoardService().setKeyFrameDeleteVisible(StageModeChecks.isSecondaryMode(lastStageView.getStage()));
        }
        // Returning to the base stage clears the timeline selection. The hover is hidden only
        // while the mode service reports mode 0.
        if (lastStageView != null && lastStageView.getStage() == EditStage.BASE) {
            getView().getBoardService().getTimelineService().clearSelection();
            if (getView().getModeService().getCurrentMode() == 0) {
                getView().getHoverService().hideHover();
            }
        }
        // childCount was counted before the removal, so index childCount - 2 is the new top. For
        // example, with 4 children, index 3 is removed and index 2 replays its content animation.
        View belowChild = this.stageContainer.getChildAt(childCount - 2);
        if ((belowChild instanceof BaseStage) && (baseStage = (BaseStage) belowChild) != null) {
            baseStage.playContentLayoutAnimation(true);
            updateScrollTip(baseStage, false);
            baseStage.onStageShow();
        }
        updateWatermark();
        return true;
    }

    /**
     * Scans from the bottom and returns the first ToolStageView found, or null, whatever stage is
     * on top.
     */
    @Override
    public BaseStage getSelectedStageView() {
        int childCount = this.stageContainer.getChildCount();
        if (childCount == 0) {
            return null;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = this.stageContainer.getChildAt(i);
            if (childAt instanceof ToolStageView) {
                return (BaseStage) childAt;
            }
        }
        return null;
    }

    /**
     * The top stage may consume the request with a silent back press. Otherwise everything above
     * the bottom two children is removed, the base stage's show animation replays and the timeline
     * selection is cleared.
     */
    @Override
    public void clearStageSelection() {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null && lastStageView.onBackPressed(false)) {
            return;
        }
        clearStagesAbove(true, true);
    }

    // Removes every stage placed above the second child of the container.
    private void clearStagesAbove(boolean reshowBase, boolean clearSelection) {
        // With exactly two children nothing is removed, but any right operate panel on the second
        // child is still closed.
        int childCount = this.stageContainer.getChildCount();
        if (childCount == 2) {
            View childAt = this.stageContainer.getChildAt(1);
            if (childAt instanceof BaseStage) {
                ((BaseStage) childAt).clearRightOperate(true);
            }
        }
        if (childCount > 2) {
            // Removes from the top down to index 2, applying the same teardown as popTopStage. For
            // example, with 5 children, indices 4, 3 and 2 go and two children remain.
            for (int i = childCount - 1; i > 1; i--) {
                View child = this.stageContainer.getChildAt(i);
                if (child instanceof BaseStage) {
                    BaseStage baseStage = (BaseStage) child;
                    baseStage.onUserLeaveHint();
                    baseStage.release();
                    baseStage.clearRightOperate(true);
                    baseStage.reportLeakWatch();
                    this.stageContainer.removeView(child);
                }
            }
            // The level is reset to 0 instead of being decreased once per removed stage, since
            // every stage above the base is gone.
            this.stageIndicator.setLevel(0);
            BaseStage lastStageView = getLastStageView();
            if (lastStageView != null) {
                lastStageView.setStageVisibility(0);
                EditorDimens.currentStage = lastStageView.getStage();
                if (getView() != null && getView().getBoardService() != null) {
                    getView().getBoardService().setKeyFrameCopyVisible(StageModeChecks.isPrimaryMode(lastStageView.getStage()));
                    getView().getBoardService().setKeyFrameDeleteVisible(StageModeChecks.isSecondaryMode(lastStageView.getStage()));
                }
            }
            if (reshowBase && lastStageView != null && lastStageView.getStage() == EditStage.BASE) {
                lastStageView.playContentLayoutAnimation(true);
                updateScrollTip(lastStageView, false);
                lastStageView.onStageShow();
            }
            // Every service in the chain is null-checked because this also runs from
            // releaseResources, when the host view may be partly torn down.
            if (clearSelection && getView() != null && getView().getBoardService() != null && getView().getBoardService().getTimelineService() != null) {
                getView().getBoardService().getTimelineService().clearSelection();
            }
        }
        // Runs even when nothing was removed, so selectability and audio mute are re-derived from
        // the current top.
        updateTimelineState(null);
        updateWatermark();
    }

    /**
     * Does nothing unless WaterMarkView says a watermark should show. Then the player's audio is
     * muted while a ToolStageView is on top and unmuted otherwise.
     */
    private void updateWatermark() {
        if (!WaterMarkView.shouldShowWatermark()) {
            return;
        }
        boolean toolStageOnTop = getLastStageView() instanceof ToolStageView;
        if (getView() != null && getView().getPlayerService() != null) {
            if (toolStageOnTop) {
                getView().getPlayerService().muteAudio();
            } else {
                getView().getPlayerService().unmuteAudio();
            }
        }
    }

    private RelativeLayout.LayoutParams createStageLayoutParams() {
        // -1 is MATCH_PARENT, and rule 17 is END_OF, so every pushed stage fills the space after
        // the indicator.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(17, this.stageIndicator.getId());
        return layoutParams;
    }

    @Override
    public void setMediaMission(MediaMissionModel mediaMissionModel, final int i) {
        LogUtils.e("EditorStageController", "onSingleFileBack:dispatch file...");
        Observable.create((ObservableEmitter<MediaMissionModel> emitter) -> emitSingleFile(mediaMissionModel, emitter)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new StageCreateMapper(this)).retryWhen(new RetryOperator(15, 100)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MediaMissionModel>() {
            @Override
            public void onNext(MediaMissionModel result) {
                dispatchModel(result);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Adding the subscription to compositeDisposable lets the base controller dispose
                // it, so a late result cannot reach a torn-down stage.
                EditorStageController.this.compositeDisposable.add(disposable);
            }

            public void dispatchModel(MediaMissionModel result) {
                // The top stage is read when the result arrives, not when the pick was made, so a
                // stage pushed in between receives it.
                BaseStage lastStageView = EditorStageController.this.getLastStageView();
                if (lastStageView != null) {
                    lastStageView.onMediaSelected(result, i, 20);
                }
            }

            @Override
            public void onComplete() {
            }

            // onError does nothing, so a failure that outlasts the retries leaves the stage
            // unchanged with no feedback.
            @Override
            public void onError(Throwable th) {
            }
        });
    }

    /**
     * Emits the given model as the single value of the stream.
     */
    static void emitSingleFile(MediaMissionModel mediaMissionModel, ObservableEmitter nVar) throws Exception {
        nVar.onNext(mediaMissionModel);
    }

    /**
     * Throws a RuntimeException depending on isEngineReady. A throw inside the map step is what
     * triggers the retry operator.
     */
    final MediaMissionModel checkProjectReady(MediaMissionModel mediaMissionModel) throws Exception {
        if (getView().getEngineService().isEngineReady()) {
            throw new RuntimeException("Project not ready,please retry!");
        }
        return mediaMissionModel;
    }

    /**
     * Same pipeline as setMediaMission but for a list, mapped through StageListMapper and
     * delivered to the top stage's setMediaList with i.
     */
    @Override
    public void setMediaList(List<MediaMissionModel> list, final int i) {
        Observable.create((ObservableEmitter<List<MediaMissionModel>> emitter) -> emitFileList(list, emitter)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new StageListMapper(this)).retryWhen(new RetryOperator(15, 100)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MediaMissionModel>>() {
            @Override
            public void onNext(List<MediaMissionModel> mediaList) {
                BaseStage lastStageView = EditorStageController.this.getLastStageView();
                if (lastStageView != null) {
                    lastStageView.setMediaList(mediaList, i);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                EditorStageController.this.compositeDisposable.add(disposable);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }
        });
    }

    static void emitFileList(List list, ObservableEmitter nVar) throws Exception {
        nVar.onNext(list);
    }

    /**
     * List counterpart of checkProjectReady, with the same isEngineReady test and exception.
     */
    final List checkProjectReadyList(List list) throws Exception {
        if (getView().getEngineService().isEngineReady()) {
            throw new RuntimeException("Project not ready,please retry!");
        }
        return list;
    }

    @Override
    public void releaseResources() {
        clearStageSelection();
    }

    /**
     * Timeline items are unselectable only while a FilterStage or AdjustStage2 is passed in. A
     * null argument, as used after pops, makes them selectable.
     */
    private void updateTimelineState(BaseStage baseStage) {
        if (getView() == null || getView().getBoardService() == null || getView().getBoardService().getTimelineService() == null) {
            return;
        }
        boolean selectable = false;
        if (!(baseStage instanceof FilterStage) && !(baseStage instanceof AdjustStage2)) {
            selectable = true;
        }
        getView().getBoardService().getTimelineService().setItemSelectable(selectable);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Only the top stage is told whether the activity is finishing, so it can choose how much
        // to release. Stages lower in the stack get no pause callback here.
        boolean isFinishing = getView().getHostActivity().isFinishing();
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.releaseIfNeeded(isFinishing);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onActivityResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onActivityDestroy();
        }
    }

    @Override
    public void showStageTools() {
        RelativeLayout relativeLayout = this.stageContainer;
        // The visibility check makes repeated calls cheap: an already visible panel does not
        // restart its slide-in animation.
        if (relativeLayout == null || relativeLayout.getVisibility() == 0) {
            return;
        }
        this.stageContainer.clearAnimation();
        this.stageContainer.setVisibility(0);
        this.stageContainer.startAnimation(this.slideInAnimation);
        getView().getHoverService().showHover();
    }

    @Override
    public void hideStageTools() {
        RelativeLayout relativeLayout = this.stageContainer;
        if (relativeLayout == null || relativeLayout.getVisibility() != 0) {
            return;
        }
        this.stageContainer.clearAnimation();
        // The panel is set to GONE right after the slide-out starts. The animation is attached to
        // the view, so the exit is still drawn.
        this.stageContainer.startAnimation(this.slideOutAnimation);
        this.stageContainer.setVisibility(8);
        getView().getHoverService().startHoverAnimation();
    }

    @Override
    public TimelineCallback getTimelineCallback() {
        if (this.stageCallback == null) {
            this.stageCallback = new TimelineCallbackAdapter();
        }
        return this.stageCallback;
    }

    @Override
    public EffectKeyFrameButton getEffectStageView() {
        return this.effectStage;
    }

    @Override
    public void setEffectStage(EffectKeyFrameButton effectKeyFrameButton) {
        this.effectStage = effectKeyFrameButton;
    }

    @Override
    public void setKeyFrameHelper(ClipKeyFrameHelper clipKeyFrameHelper) {
        this.keyFrameStage = clipKeyFrameHelper;
    }

    @Override
    public ClipKeyFrameHelper getKeyFrameStageView() {
        return this.keyFrameStage;
    }

    @Override
    public void setTransformFake(TransformFakeView transformFakeView) {
        this.transformView = transformFakeView;
    }

    @Override
    public TransformFakeView getTransformFakeView() {
        return this.transformView;
    }

    @Override
    public void addStageItem(ClipBean clipBean, int startTime, int endTime) {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onClipUpdated(clipBean, startTime, endTime);
        }
    }

    @Override
    public void onStageEnter() {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onStageEnter();
        }
    }

    @Override
    public void onStageRefresh() {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            // When a right operate stage is open, only that stage is refreshed and the host stage
            // is skipped.
            if (lastStageView.rightOperateStage != null) {
                lastStageView.rightOperateStage.onStageRefresh();
            } else {
                lastStageView.onStageRefresh();
            }
        }
    }

    @Override
    public void showTransformFake() {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            // Despite the name, this calls delete() on the right operate stage if one exists,
            // otherwise on the top stage itself.
            if (lastStageView.rightOperateStage != null) {
                lastStageView.rightOperateStage.delete();
            } else {
                lastStageView.delete();
            }
        }
    }

    @Override
    public void hideTransformFake() {
        BaseStage lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.hideTransformFake();
        }
    }

    @Override
    public void onStageExit() {
        if (getLastStageView() != null) {
            getLastStageView().onStageExit();
        }
    }

    @Override
    public void clearTopRightOperate(boolean hide) {
        if (getLastStageView() != null) {
            getLastStageView().clearRightOperate(hide);
        }
    }

    /**
     * Resumes every stage in the container, bottom to top, then resizes the fake transform view if
     * the top is a clip edit stage. The scroll tip is re-checked at once because the list is
     * already laid out.
     */
    @Override
    public void resetStage() {
        int childCount = this.stageContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = this.stageContainer.getChildAt(i);
                if (childAt instanceof BaseStage) {
                    ((BaseStage) childAt).onStageResume();
                }
            }
        }
        if (getLastStageView() instanceof ClipEditBaseStage) {
            ((ClipEditBaseStage) getLastStageView()).refreshFakeViewSize();
        }
        if (getLastStageView() != null) {
            updateScrollTip(getLastStageView(), false);
        }
    }

    /**
     * Routes timeline widget events to the current top stage. Some methods prefer its right
     * operate stage; the rest go to the top stage directly. With no stage, events are dropped and
     * value-returning methods give back a neutral result.
     */
    private class TimelineCallbackAdapter implements TimelineCallback {
        @Override
        public void onBeanSwapped(ColoredRange coloredRange, ColoredRange coloredRange2) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onBeanSwapped(coloredRange, coloredRange2);
            }
        }

        @Override
        public void onStartTrackingTouch() {
            // The player is enabled when a timeline drag starts and disabled when it stops. The
            // top stage is told only about the stop.
            EditorStageController.this.getView().getPlayerService().enablePlayer();
        }

        @Override
        public void onStopTrackingTouch() {
            EditorStageController.this.getView().getPlayerService().disablePlayer();
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onStopTrackingTouch();
            }
        }

        @Override
        public RangeAdjust adjustItemBean(TrackItemBean trackItemBean, RangeAdjust rangeAdjust, int i, ActionState actionState, Alignment alignment) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                if (lastStageView.rightOperateStage != null) {
                    return lastStageView.rightOperateStage.adjustItemBean(trackItemBean, rangeAdjust, i, actionState, alignment);
                }
                return lastStageView.adjustItemBean(trackItemBean, rangeAdjust, i, actionState, alignment);
            }
            // With no stage on top, the proposed adjustment is passed back unchanged, so the
            // timeline keeps its own value.
            return rangeAdjust;
        }

        @Override
        public void onPlayheadChanged(long playhead, boolean dragByUser) {
            // dragByUser selects whether the value is also passed to the player; it is narrowed to int
            // first.
            if (dragByUser) {
                EditorStageController.this.getView().getPlayerService().setPlayerSpeed((int) playhead);
            }
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                if (lastStageView.rightOperateStage != null) {
                    lastStageView.rightOperateStage.onPlayheadChanged(playhead, dragByUser);
                } else {
                    lastStageView.onPlayheadChanged(playhead, dragByUser);
                }
            }
        }

        @Override
        public void onTimelineClear() {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onTimelineClear();
            }
        }

        @Override
        public void onRangeChanged(Long l, Long l2, KeyFrameType keyFrameType) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onRangeChanged(l, l2, keyFrameType);
            }
        }

        @Override
        public void onKeyFramesChanged(TrackItemBean trackItemBean, List<KeyFrameBean> list) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onKeyFramesChanged(trackItemBean, list);
            }
        }

        @Override
        public void onRangeUpdated(Long l, Long l2) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onRangeUpdated(l, l2);
            }
        }

        @Override
        public void onTimesChanged(ClipBean clipBean, List<Long> list) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onTimesChanged(clipBean, list);
            }
        }

        /**
         * A zero-length trim (min equal to max) is refused before the tip preference is touched.
         * Any real trim turns off the long-click key-frame tip the first time it happens.
         */
        @Override
        public boolean onTrimRange(ClipBean clipBean, long min, long max) {
            if (min == max) {
                return false;
            }
            if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
            }
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                return lastStageView.onTrimRange(clipBean, min, max);
            }
            return false;
        }

        @Override
        public void onClipMoved(ClipBean clipBean, long diff, long diffVal) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onClipMoved(clipBean, diff, diffVal);
            }
        }

        @Override
        public void onClipBeanChanged(TrackItemBean trackItemBean, ColoredRange coloredRange) {
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                lastStageView.onClipBeanChanged(trackItemBean, coloredRange);
            }
        }

        @Override
        public boolean onClipDrag(TrackItemBean trackItemBean, long range, long min, KeyFrameType keyFrameType) {
            // Same one-time switch-off of the key-frame tip as onTrimRange, but applied before any
            // check on the drag values.
            if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
            }
            BaseStage lastStageView = EditorStageController.this.getLastStageView();
            if (lastStageView != null) {
                return lastStageView.onClipDrag(trackItemBean, range, min, keyFrameType);
            }
            return false;
        }
    }

    /**
     * Engine listener added in onInit. Each refresh request collapses the stage stack through
     * clearStageSelection.
     */
    private class KeyFrameTipStage extends EditorStateAdapter {
        @Override
        public void onRefreshRequested() {
            super.onRefreshRequested();
            EditorStageController.this.clearStageSelection();
        }
    }

    /**
     * Service view handed to every stage in initStage. Each getter reads the host view at call
     * time and returns null once it is gone, so stages see teardown instead of stale services.
     */
    private class StageServiceAdapter implements StageHost {
        @Override
        public HoverService getHoverService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getHoverService();
            }
            return null;
        }

        @Override
        public EngineService getEngineService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getEngineService();
            }
            return null;
        }

        @Override
        public BoardService getBoardService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getBoardService();
            }
            return null;
        }

        @Override
        public PlayerService getPlayerService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getPlayerService();
            }
            return null;
        }

        @Override
        public StageService getStageService() {
            // Not guarded by a null check: it returns the service set in the constructor, which is
            // this controller.
            return EditorStageController.this.getService();
        }

        @Override
        public RelativeLayout getRootContentLayout() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getRootContentLayout();
            }
            return null;
        }

        @Override
        public ModeService getModeService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getModeService();
            }
            return null;
        }

        @Override
        public RightOperateService getRightOperateService() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getRightOperateService();
            }
            return null;
        }

        @Override
        public RelativeLayout getRightOperateLayout() {
            if (EditorStageController.this.getView() != null) {
                return EditorStageController.this.getView().getRightOperateLayout();
            }
            return null;
        }
    }
}
