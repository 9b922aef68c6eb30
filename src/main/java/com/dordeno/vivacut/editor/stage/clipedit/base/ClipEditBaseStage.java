/*
 * Base for clip editing stages that let the user move, scale and rotate a clip on the preview and
 * record those changes as key frames. A transform overlay shared through the stage service
 * captures gestures. Each change pauses the player and pushes a gesture type into a 50 ms
 * debounced stream, which applies the overlay's scale, shift and rotation to the clip model; the
 * same values go to the last stage view. A key frame helper, also shared through the stage
 * service, edits key frames, while engine command results arrive through an observer and refresh
 * timeline markers and controls. initView must run before any gesture, and release disposes the
 * stream; subclasses supply the stage views, control enabling and release steps.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import android.graphics.Point;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.keyframe.AnimatorEventTracker;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStage;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.clip.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.KeyFrameListener;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.editor.widget.transform.TransformListener;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSourceCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeEffectCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteAllOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.MuteClipOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.SplitClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jallarix.engine.clip.QKeyFrameTransformData;

/**
 * Clip edit stage page
 */
public abstract class ClipEditBaseStage<E extends ClipTransformPresenter> extends BaseStage<KeyFrameClip> {

    /**
     * Overlay that captures pan, pinch and rotate gestures; taken from the stage service when
     * another stage already made one, so it can outlive this stage.
     */
    protected TransformFakeView fakeView = null;
    /**
     * Passed to clipModel.applyTransform on each debounced update; every place in this class that
     * writes it sets it to false.
     */
    protected boolean isTransformActive;
    /**
     * Relative time of the key frame last jumped to by onTimesChanged; -1 until the first jump, so
     * the first jump goes to the first listed time.
     */
    private long lastSeekTime = -1;
    /**
     * Key frame editor, reused from the stage service when present; null until initKeyFrameView
     * runs, and stays null if clipModel is null at that point.
     */
    public ClipKeyFrameHelper keyFrameView;

    /**
     * Presenter for the edited clip; initKeyFrameView and the key frame checks in initFakeView
     * read it, so it must be set by the time initStageViews returns for those to take effect.
     */
    public E clipModel;
    /**
     * Whether the overlay accepts touches; applied when the overlay is attached and changed by
     * setEditEnable as the playhead enters or leaves the clip.
     */
    public boolean editEnabled = true;
    protected RelativeLayout keyFrameLayout;
    /**
     * Playhead time captured when a gesture begins, sent with overlay changes and key frame
     * updates; -1 until a gesture has begun.
     */
    protected int startTime = -1;
    /**
     * Latest resume flag from emitTransformUpdate; because the stream is debounced,
     * applyTransformPosition uses whichever value was set last.
     */
    private boolean resumeAfterChange = true;
    /**
     * Set once the stream is subscribed and cleared on release; emitTransformUpdate skips emitting
     * while it is null.
     */
    private ObservableEmitter<Integer> transformEmitter;
    /**
     * Snapshot of the clip's transform key frame taken before a gesture or commit, null when the
     * clip has no key frames; restoreTransformData acts only when it is set.
     */
    private QKeyFrameTransformData transformData;
    private io.reactivex.disposables.Disposable transformDisposable;
    /**
     * Static, so it is shared by every instance of this class and its subclasses; holds the key of
     * the clip last deselected.
     */
    protected static String lastClipKey;

    public ClipEditBaseStage(FragmentActivity context, EditStage parentStage) {
        super(context, parentStage);
    }

    @Override
    public void initView() {
        // Order matters: subclass views first so clipModel is set, then the stream so overlay
        // gestures have an emitter, then the overlay, whose values the key frame helper's
        // callbacks read.
        initStageViews();
        subscribeTransformStream();
        initFakeView();
        initKeyFrameView();
    }

    // 交互操作初始化
    protected abstract void initStageViews();

    private void initKeyFrameView() {
        if (clipModel == null) {
            return;
        }
        // A helper left in the stage service by an earlier stage is reused with its layout;
        // otherwise a new one is built and registered so later stages can reuse it.
        keyFrameView = getStageService().getKeyFrameStageView();
        if (keyFrameView == null) {
            keyFrameView = new ClipKeyFrameHelper(new KeyFrameListener() {
                @Override
                public ClipKeyFrame getKeyFrameAt(int time) {
                    // Builds a key frame at the given time from the overlay's current scale, shift
                    // and rotation; returns null until both the clip model and the overlay exist.
                    if (clipModel != null && fakeView != null) {
                        return clipModel.createKeyFrameAt(time, getPlayerService().getSurfaceSize(), fakeView.getScale(), fakeView.getShiftX(), fakeView.getShiftY(), fakeView.getRotate());
                    }
                    return null;
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public ArrayList<ClipKeyFrame> getClipKeyFrames() {
                    // Reloads key frames from the clip before returning the list, so the helper
                    // sees engine changes.
                    clipModel.loadKeyFrames();
                    return clipModel.getKeyFrameList();
                }

                @Override
                public ClipModel getKeyFrameCache() {
                    if (clipModel == null) return null;
                    return clipModel.getClipCache();
                }

                @Override
                public void showLongClickTip() {
                    getHoverService().setHoverMode(DensityUtils.dpToPx(230.0f));
                }
            }, clipModel);
            getStageService().setKeyFrameHelper(keyFrameView);
            keyFrameLayout = keyFrameView.createView(AppHolder.getApplication());
        } else {
            keyFrameLayout = keyFrameView.getKeyFrameLayout();
        }
        keyFrameView.updateBoardState(EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW);
        // Key frame editing is enabled only while the playhead lies inside the clip's range.
        keyFrameView.setEnabled(clipModel.isTimeInClipRange(getPlayerService().getPlayerCurrentTime()));
        getHoverService().showKeyFrameBoard();
    }

    // 监听 保存‘关键帧信息’的操作
    private void subscribeTransformStream() {
        // KeyFrameStreamSubscriber hands the emitter back through setTransformEmitter on
        // subscribe. Debounce keeps only the last type emitted within 50 ms of quiet, so a burst
        // of twenty moves in 40 ms followed by a pause yields a single apply with type 1.
        transformDisposable = Observable.create(new KeyFrameStreamSubscriber(this))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new IntegerResultConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    /**
     * Called by KeyFrameStreamSubscriber when the stream is subscribed; the raw emitter is stored
     * as an Integer emitter.
     */
    final void setTransformEmitter(ObservableEmitter e) {
        this.transformEmitter = e;
    }

    /**
     * 更新视频画面的和关键帧 用处理其他stage的变换操作 *
     *
     * @param type 调用动作是 手势缩放与移动，1 手势； 0，旋转 / 翻转等外在操作
     */
    final void applyTransformPosition(Integer type) {
        // Reads the overlay's values at apply time, not at emit time, so the latest gesture state
        // is written; type 1 marks a gesture, any other value an outside change such as a rotate.
        if (clipModel != null) {
            clipModel.applyTransform(fakeView.getScale(), fakeView.getShiftX(),
                    fakeView.getShiftY(), fakeView.getRotate(),
                    isTransformActive,
                    resumeAfterChange, type == 1);
        }
    }

    /**
     * Error path of the transform stream; the error is only logged, and since an error ends an
     * RxJava stream, later emits have no effect.
     */
    static void logTransformError(Throwable e) {
        LogUtilsV2.d("transform --> error" + e);
    }

    /**
     * Routes every edit result to dispatchEngineEvent; added to the engine's clip model only when
     * this stage creates the overlay, and removed in releaseViews.
     */
    private ClipEvent engineListener = new ClipEditEventForwarder(this);

    /**
     * 不同的 clipCommand 返回，分别处理 *
     */
    final void dispatchEngineEvent(EditOperation editOperation) {
        // Each command type has its own branch; commands not matched here are ignored.
        if (editOperation instanceof ChangeClipEffectsCommand) {
            handleClipAttrEvent((ChangeClipEffectsCommand) editOperation);
        } else if (editOperation instanceof TrimClipCommand) {
            handleClipTrimEvent((TrimClipCommand) editOperation);
            // A trim can move the clip's range past the playhead, so key frame editing is
            // re-checked against the current time.
            if (keyFrameView != null && clipModel != null && getPlayerService() != null) {
                keyFrameView.setEnabled(clipModel.isTimeInClipRange(getPlayerService().getPlayerCurrentTime()));
            }
        } else if (editOperation instanceof ChangeEffectCommand) {
            ChangeEffectCommand changeEffectCommand = (ChangeEffectCommand) editOperation;
            handleClipSplitEvent(changeEffectCommand);
        } else if (editOperation instanceof ChangeClipPositionCommand) {
            ChangeClipPositionCommand changeClipPositionCommand = (ChangeClipPositionCommand) editOperation;
            if (changeClipPositionCommand.isSucceeded() && changeClipPositionCommand.isKeyFrameUpdated()) {
                updateTimelineKeyFrames();
            }
        } else if (editOperation instanceof SplitClipCommand) {
            SplitClipCommand splitClipCommand = (SplitClipCommand) editOperation;
            if (splitClipCommand.isSucceeded() && splitClipCommand.isEffectsUpdated()) {
                updateTimelineKeyFrames();
            }

            // Undoing a split also closes the top stage.
            if (editOperation.operationType == EngineWorker.OperationType.undo) {
                getStageService().popTopStage();
            }
        } else if (editOperation instanceof ChangeClipSourceCommand) {
            ChangeClipSourceCommand changeClipCropCommand = (ChangeClipSourceCommand) editOperation;
            if (changeClipCropCommand.isSucceeded() && changeClipCropCommand.isKeyFrameUpdated()) {
                updateTimelineKeyFrames();
            }
            // The toast appears only for a successful reverse whose operation type is normal, not
            // when it is replayed by undo.
            if (changeClipCropCommand.isReversed() && changeClipCropCommand.isSucceeded()) {
                if (editOperation.operationType == EngineWorker.OperationType.normal) {
                    showReverseSuccess();
                }
            }
            // Runs for every source change result, succeeded or not, passing whether the clip is
            // reversed.
            setMuteAndDisable(changeClipCropCommand.isReversed());
        } else if (editOperation instanceof MuteClipOperation) {
            MuteClipOperation muteClipOperation = (MuteClipOperation) editOperation;
            // Failed mute operations are not forwarded.
            if (muteClipOperation.isSucceeded()) {
                onEngineEvent(muteClipOperation.isMuted(), editOperation);
            }
        } else if (editOperation instanceof MuteAllOperation) {
            MuteAllOperation muteAllOperation = (MuteAllOperation) editOperation;
            if (muteAllOperation.isSucceeded()) {
                onEngineEvent(muteAllOperation.isMuted(), editOperation);
            }
        }
    }

    /**
     * Hook with an empty default; receives whether the clip is reversed after each source change.
     */
    public void setMuteAndDisable(boolean isMute){

    }

    /**
     * Hook with an empty default; receives the mute state after a successful single-clip or
     * all-clips mute.
     */
    protected void onEngineEvent(boolean isMuted, EditOperation editOperation) {

    }

    protected void handleClipSplitEvent(ChangeEffectCommand command) {
        // Silent commands, or clips without key frames, skip the key frame message.
        if (!command.isSilent() && clipModel != null && keyFrameView != null && hasClipFrames()) {
            // Message code for the helper: one value for a removed effect, one for an added
            // effect, one for any other change.
            int showMsgRes = -1;
            if (command.isEffectRemoved()) {
                showMsgRes = -104;
            } else {
                if (command.isEffectAdded()) {
                    showMsgRes = -107;
                } else {
                    showMsgRes = -108;
                }
            }
            // No gesture start time applies here, so -1 is passed.
            keyFrameView.updateKeyFrame(false, -1, showMsgRes);
        }

        // Any operation that is not normal, such as an undo, resets the clip to its default
        // transform, with or without key frames.
        if (command.operationType != EngineWorker.OperationType.normal) {
            if (clipModel != null) {
                clipModel.applyDefaultTransform();
            }
        }
    }

    private void showReverseSuccess() {
        ToastUtils.showBottomToast(AppHolder.getApplication(), getResources().getString(R.string.ve_editor_reverse_video_sucess));
    }

    private void handleClipAttrEvent(ChangeClipEffectsCommand command) {
        // Only successful commands that changed key frames are handled.
        if (!command.isSucceeded() || !command.isKeyFrameChanged()) {
            return;
        }
        if (clipModel == null) {
            return;
        }

        ClipModel clipCache = clipModel.getClipCache();
        if (clipCache == null) {
            return;
        }
        // Markers are redrawn only when the command targets the clip being edited; the control and
        // refresh steps below run either way.
        if (clipCache.getClipIndex() == command.getClipIndex()) {
            setTimelineKeyFrames(clipCache.getClipKey(), command.getKeyFrameTimes());
        }
        // Clearing all key frames disables the controls.
        setControlsEnabled(!command.isKeyFramesCleared());
        if (getStageService().getLastStageView() != null) {
            getStageService().getLastStageView().onStageRefresh();
        }
    }

    private void handleClipTrimEvent(TrimClipCommand trimClipCommand) {
        if (clipModel == null) {
            return;
        }

        ClipModel clipCache = clipModel.getClipCache();
        if (clipCache == null) {
            return;
        }
        if (clipCache.getClipIndex() == trimClipCommand.getClipIndex()) {
            // Markers come from the cached key frames after the trim, not from the command.
            List<Long> timeList = toRelativeTimes(clipCache.getKeyFrames());
            setTimelineKeyFrames(clipCache.getClipKey(), timeList);
        }
        // After a trim the controls are enabled whether or not key frames remain.
        setControlsEnabled(true);
        if (getStageService().getLastStageView() != null) {
            getStageService().getLastStageView().onStageRefresh();
        }
    }

    /**
     * Returns null for a null list and skips null entries, so the result can be shorter than the
     * input.
     */
    public List<Long> toRelativeTimes(ArrayList<ClipKeyFrame> list) {
        if (list == null) {
            return null;
        }
        List<Long> timeList = new ArrayList<>();
        for (ClipKeyFrame frame : list) {
            if (frame == null) {
                continue;
            }
            timeList.add((long) frame.relativeTime);
        }
        return timeList;
    }

    private void updateTimelineFrames(long oldClipOffset, String clipKey, ArrayList<ClipKeyFrame> keyFrames, float from) {
        if (keyFrames == null) {
            return;
        }
        ArrayList<Long> relatedTimes = new ArrayList<>();
        // Offset that moves markers to the clip's new place: a trim start of 2000 and an old start
        // of 500 give 1500, so a key frame at 100 is drawn at 1600.
        long newOffSet = (long) (from - oldClipOffset);
        for (ClipKeyFrame frame : keyFrames) {
            relatedTimes.add((long) frame.relativeTime + newOffSet);
        }
        getBoardService().getTimelineService().setMarkers(clipKey, relatedTimes);
    }

    private void setTimelineKeyFrames(String clipKey, List<Long> relativeTimes) {
        // An empty clip key or a null list leaves the markers unchanged; an empty list is passed
        // through.
        if (TextUtils.isEmpty(clipKey) || relativeTimes == null) {
            return;
        }
        getBoardService().getTimelineService().setMarkers(clipKey, relativeTimes);
    }

    /**
     * True only when the clip model, its cache and a non-empty key frame list all exist.
     */
    protected boolean hasClipFrames() {
        return !(clipModel == null || clipModel.getClipCache() == null)
                && !CollectionUtils.isEmpty(clipModel.getClipCache().getKeyFrames());
    }

    @Override
    public void onRangeUpdated(Long value, Long clipStartTime) {
        super.onRangeUpdated(value, clipStartTime);
        if (keyFrameView != null) {
            // Key frame state is turned on only when a clip start time is given.
            keyFrameView.setKeyFrameState(clipStartTime != null, clipStartTime);
        }
    }

    /**
     * 更新 时间线的关键帧位置
     */
    @Override
    public void onClipMoved(ClipBean clipBean, long oldClipStart, long focusTimeLine) {
        super.onClipMoved(clipBean, oldClipStart, focusTimeLine);
        // Without an engine the markers are not moved.
        if (clipModel != null && clipModel.getEditorEngine() != null) {
            ClipModel clipCache = clipModel.getClipCache();
            if (clipCache == null) {
                return;
            }

            updateTimelineFrames(oldClipStart, clipCache.getClipKey(),
                    clipCache.getKeyFrames(), clipCache.getClipTrimStart());
        }
    }

    public void onClipDeselected() {
        if (clipModel != null && clipModel.getClipCache() != null) {
            // Remembered in the shared static field before the change hook runs.
            lastClipKey = clipModel.getClipCache().getClipKey();
        }
        onClipChanged();
    }

    protected void onClipChanged() {
    }

    @Override
    public void onClipUpdated(ClipBean clipBean, int eventType, int pos) {
        onTimelineChanged();
    }

    protected void onTimelineChanged() {
    }

    public void onKeyFrameBtnClick() {
        if (keyFrameView != null) {
            keyFrameView.onKeyFrameButtonClick();
        }
    }

    protected abstract void onStageRelease();

    protected void initFakeView() {
        // Listeners for overlay events, engine results and player position are attached only when
        // this stage creates the overlay, not when it reuses one.
        fakeView = getStageService().getTransformFakeView();

        if (fakeView == null) {
            fakeView = new TransformFakeView(getContext());
            fakeView.setupLayout(getPlayerService().getSurfaceSize(), true);

            fakeView.setOnFakerViewListener(fakeViewListener);
            getStageService().setTransformFake(fakeView);
            if (engineListener != null) {
                getEngineService().getClipModel().addObserver(engineListener);
            }
            getPlayerService().addPlayerListener(playerListener);
        }
        // The overlay is added to the preview only once, and the gesture listener is set only when
        // it is added here.
        if (getPlayerService().getPreviewLayout().indexOfChild(fakeView) < 0) {
            getPlayerService().getPreviewLayout().addView(fakeView);
            fakeView.setOnGestureListener(transformListener);
        }

        fakeView.setTouchEnable(editEnabled);

        // Controls are enabled from the current key frames, then the timeline markers are drawn.
        getTransformInitParams();
        updateTimelineKeyFrames();
    }

    private void getTransformInitParams() {
        // Enabled exactly when the cached clip has at least one key frame.
        setControlsEnabled(clipModel != null && clipModel.getClipCache() != null
                && clipModel.getClipCache().getKeyFrames() != null && !clipModel.getClipCache().getKeyFrames().isEmpty());
    }

    protected abstract void setControlsEnabled(boolean enabled);

    public void setKeyFrameBtnEnable(boolean isEnable) {
        if (getBoardService() != null) {
            getBoardService().updateKeyFrameBoard(isEnable ? EditorKeyFrameCopyDeleteView.KeyFrameState.ENABLE : EditorKeyFrameCopyDeleteView.KeyFrameState.UNENABLE);
        }
    }

    private void updateTimelineKeyFrames() {
        if (clipModel == null) {
            return;
        }
        ClipModel clipCache = clipModel.getClipCache();
        if (clipCache == null) {
            return;
        }
        ArrayList<ClipKeyFrame> keyFrameList = clipCache.getKeyFrames();
        // With no key frames it returns early, leaving any existing markers as they are.
        if (keyFrameList == null || keyFrameList.isEmpty()) {
            return;
        }
        List<Long> timeList = new ArrayList<>();
        for (ClipKeyFrame frame : keyFrameList) {
            timeList.add((long) frame.relativeTime);
        }
        setTimelineKeyFrames(clipCache.getClipKey(), timeList);
    }

    /**
     * A reset starts a gesture, a mode change ends it with its type, and each rect change or move
     * emits a gesture update with the resume flag false.
     */
    private TransformListener transformListener = new TransformListener() {

        @Override
        public void onReset() {
            onGestureStart();
        }

        @Override
        public void onModeChanged(int type) {
            onGestureEnd(type);
        }

        @Override
        public void onRectChanged(float x, float y, float scale, float rotation, boolean isPangesture) {
            emitTransformUpdate(1, false);
        }

        @Override
        public void onMove(float vx, float vy) {
            emitTransformUpdate(1, false);
        }
    };

    protected void onGestureStart() {
        // Both flags are cleared so updates during the gesture apply with them false.
        isTransformActive = false;
        resumeAfterChange = false;
        getPlayerService().pause();
        // A null clipModel is tolerated: the resulting NullPointerException is caught.
        try {
            clipModel.prepareEffectPropsExt();
        } catch (NullPointerException ignored) {
        }
    }

    protected void onGestureEnd(int type) {
        // 暂停，且更新， 关键帧流
        emitTransformUpdate(1, !hasClipFrames());
        isTransformActive = false;
        reportStageType();
        // Usage tracking runs only under the clip edit view: type 0 logs a position adjust, type 1
        // a scale and a rotate adjust.
        if (getStageService().getLastStageView() instanceof ClipEditStageView) {
            if (type == 0) {
                AnimatorEventTracker.trackPositionAdjust("gesture");
            } else if (type == 1) {
                AnimatorEventTracker.trackScaleAdjust("gesture");
                AnimatorEventTracker.trackRotateAdjust("gesture");
            }
        }
    }

    protected void reportStageType() {
        // Logs whether the transform came from the outer clip stage or from inside the transform
        // stage; other views log nothing.
        if (getStageService().getLastStageView() instanceof ClipEditStage) {
            ClipEditTracker.trackClipTransformZoom("outside");
        }
        if (getStageService().getLastStageView() instanceof TransformStageView) {
            ClipEditTracker.trackClipTransformZoom("inside");
        }
    }
    //每次操作后，保存transform的顺序:
    // 1. 先暂停 ----> 2. 再发送 emitter，更新 关键帧 ---->
    // 3. 同步 Transform 到 父stage
    protected void emitTransformUpdate(int type, boolean resumeAfterChange) {
        // Stored for the debounced apply; only the last value set before the stream fires is used.
        this.resumeAfterChange = resumeAfterChange;
        if (getPlayerService() != null) {
            // 暂停
            getPlayerService().pause();
        }
        // Null before subscription and after release, in which case only the pause and sync
        // happen.
        if (transformEmitter != null) {
            transformEmitter.onNext(type);
        }
        syncTransformToStage(); // 更新父 StageView 的值
    }

    /**
     * 同步 Transform - 父 StageView 的值 *
     */
    private void syncTransformToStage() {
        // Hands the overlay's shift, rotation and scale plus the gesture start time to the last
        // stage view so its controls match; skipped if either is missing.
        BaseStage lastStage = getStageService().getLastStageView();
        if (lastStage != null && fakeView != null) {
            FakeViewModel fakeViewModel = new FakeViewModel(fakeView.getShiftX(), fakeView.getShiftY(), fakeView.getRotate(), fakeView.getScale());
            lastStage.onFakeViewChanged(fakeViewModel, startTime);
        }
    }

    public void updateFakeViewRect(float scale, float xPosRatio, float yPosRatio, float angle) {
        VeMSize size = getPlayerService().getSurfaceSize();
        if (size == null || fakeView == null) {
            return;
        }

        // Ratios are fractions of the surface: 0.5 on a 1080 wide surface gives x 540.
        float newX = xPosRatio * size.width;
        float newY = yPosRatio * size.height;

        fakeView.applyTransform(scale, newX, newY, angle);
    }

    public float getRoundedRotate() {
        if (fakeView == null) {
            return 0;
        }
        float rotate = fakeView.getRotate();
        // Rounds up to the next multiple of 90: 100 leaves 10, so 80 is added for 180, while 90 is
        // unchanged. Because the remainder is truncated to int, one below 1, as for 90.5, also
        // leaves the value unchanged.
        float mod = rotate % 90;
        if ((int) mod != 0) {
            mod = 90 - mod;
        } else {
            mod = 0;
        }
        return rotate + mod;
    }

    private void saveTransformData() {
        // The snapshot is taken only when key frames exist; otherwise it is cleared, so
        // restoreTransformData then does nothing.
        if (clipModel != null && clipModel.getClipCache() != null && clipModel.getClipCache().getKeyFrames() != null && !clipModel.getClipCache().getKeyFrames().isEmpty()) {
            transformData = clipModel.getTransformKeyframe();
        } else {
            transformData = null;
        }
    }

    private void beginTransform() {
        if (clipModel != null) {
            clipModel.prepareEffectPropsExt();
        }
    }

    /**
     * Snapshots first, then prepares the effect props; rotateClip runs this before emitting.
     */
    protected void commitTransform() {
        saveTransformData();
        beginTransform();
    }

    protected void restoreTransformData() {
        // The snapshot only gates this call: the cached key frame list is what gets re-applied.
        if (transformData != null && clipModel != null && clipModel.getClipCache() != null) {
            clipModel.applyKeyFrames(clipModel.getClipCache().getKeyFrames(), null, false, false, -1);
        }
    }

    public void rotateClip() {
        // Order: turn the overlay 90 degrees, snapshot and prepare, then emit type 0 so the
        // debounced apply reads the new rotation.
        rotateFakeView();
        // isTransformActive is read as "update all clips": a rotate turns this clip only. Type 0
        // tells applyTransformPosition it is not a gesture.
        isTransformActive = false;
        commitTransform();
        emitTransformUpdate(0, !hasClipFrames());
        ClipEditTracker.trackClipTransform("rotate");
    }

    private void rotateFakeView() {
        if (fakeView != null) {
            fakeView.rotateBy(90);
        }
    }

    private TransformFakeView.FakerViewListener fakeViewListener = new TransformFakeView.FakerViewListener() {

        @Override
        public void onSingleTap(Point point) {
            // The tap arrives in preview coordinates; subtracting the surface's left and top gives
            // surface-local ones, so x 300 with the surface at left 60 becomes 240. The passed
            // Point itself is changed.
            point.x -= getPlayerService().getSurfaceLayout().getLeft();
            point.y -= getPlayerService().getSurfaceLayout().getTop();
            getStageService().getSelectedStageView().onPointChanged(point);
        }

        @Override
        public void onTouchAction(int type, boolean vertical) {

        }

        @Override
        public void onGestureBegin() {
            // Records the playhead so the key frame written at gesture end is tied to where the
            // gesture began.
            startTime = getPlayerService().getPlayerCurrentTime();
            if (clipModel != null && clipModel.getClipCache() != null
                    && clipModel.getClipCache().getKeyFrames() != null && !clipModel.getClipCache().getKeyFrames().isEmpty()) {
                // With key frames present, the transform is snapshotted and key frames reloaded so
                // a failed gesture can be restored.
                transformData = clipModel.getTransformKeyframe();
                clipModel.loadKeyFrames();
            } else {
                transformData = null;
            }
        }

        @Override
        public void onActionEnd(boolean success, int type) {
            // A failed action restores the key frames; a successful one records a key frame with
            // the action type.
            if (!success) {
                restoreTransformData();
            } else {
                applyKeyFrame(type);
            }
        }
    };

    protected void applyKeyFrame(int type) {
        if (keyFrameView != null) {
            boolean isClipStage = getStageService().getLastStageView() instanceof ClipEditStageView;
            int showMsgRes = type;
            // Type -1 is replaced by another message code; any other type is passed on unchanged.
            if (showMsgRes == -1) {
                showMsgRes = -106;
            }
            keyFrameView.updateKeyFrame(isClipStage, startTime, showMsgRes);//更新关键帧
        }
    }

    public void refreshFakeViewSize() {
        // Resizes the overlay only when clipModel exists, then reapplies the key frame state.
        if (fakeView != null && getEngineService() != null && getEngineService().getSurfaceSize() != null) {
            if (clipModel != null) {
                fakeView.updateSize(getEngineService().getSurfaceSize());
                clipModel.applyKeyFrameState(true);
            }
        }
    }


    public void setFakeRectVisible(boolean visible) {
        if (fakeView != null) {
            fakeView.setRectVisible(visible);
        }
    }

    private PositionListener playerListener = new PositionAdapter() {
        @Override
        public void onRangeChanged(int playerState, int targetPos, boolean fromSeek) {
            if (clipModel == null) {
                return;
            }
            // Only range changes in player state 4 that did not come from a seek toggle editing by
            // whether the playhead is in the clip.
            if (!fromSeek && playerState == 4) {
                boolean b = clipModel.isPlayheadInRange(targetPos);
                setEditEnable(b);
            }
        }
    };

    @Override
    public void release() {
        // Disposing ends the stream; clearing the emitter makes later emitTransformUpdate calls
        // skip emitting.
        if (transformDisposable != null) {
            // 当前的 observer 资源释放
            transformDisposable.dispose();
            transformEmitter = null;
        }
        // onStageRelease runs last, after the key frame board is hidden.
        releaseHoverService();
        onStageRelease();
    }

    private void releaseHoverService() {
        getHoverService().hideKeyFrameBoard();
    }

    protected void releaseViews() {
        // Overlay, listeners and helper are detached only while this stage still holds an overlay;
        // clearing them from the stage service makes the next stage build new ones.
        if (fakeView != null) {
            fakeView.setOnFakerViewListener(null);
            fakeViewListener = null;
            transformListener = null;
            keyFrameView = null;
            getPlayerService().getPreviewLayout().removeView(fakeView);
            getStageService().setTransformFake(null);
            getStageService().setKeyFrameHelper(null);
            fakeView = null;
        }
        if (getBoardService() != null) {
            getBoardService().updateKeyFrameBoard(EditorKeyFrameCopyDeleteView.KeyFrameState.UNENABLE);
        }
        // Engine and player listeners are removed whether or not the overlay was present.
        if (engineListener != null && getEngineService() != null && getEngineService().getClipModel() != null) {
            getEngineService().getClipModel().removeObserver(engineListener);
        }
        if (playerListener != null && getPlayerService() != null) {
            getPlayerService().removePlayerListener(playerListener);
        }
        getHoverService().removeKeyFrameBoard();
    }

    public void onPlayerPositionChanged() {

        // Does nothing before the key frame helper exists.
        if (getPlayerService() == null || keyFrameView == null) {
            return;
        }

        if (clipModel != null) {

            // Key frame editing follows whether the current playhead lies in the clip.
            boolean inRange = clipModel.isTimeInClipRange(getPlayerService().getPlayerCurrentTime());

            keyFrameView.setEnabled(inRange);
        }
    }

    @Override
    public void onTimesChanged(ClipBean clipBean, List<Long> relativeTimes) {
        super.onTimesChanged(clipBean, relativeTimes);
        // A null clip or an empty time list is ignored.
        if (clipBean == null || relativeTimes == null || relativeTimes.isEmpty()) {
            return;
        }
        long moveTime = -1;
        // Picks the first time after the last jump, wrapping to the first: with times 100, 500,
        // 900 and last jump 500 it seeks to 900; from 900 nothing is larger, so it returns to 100.
        // No earlier jump, or one at 0, starts at 100.
        if (lastSeekTime <= 0) {
            moveTime = relativeTimes.get(0);
        } else {
            boolean hasBigger = false;
            //找大的
            for (Long relativeTime : relativeTimes) {
                // hasBigger stops the search at the first larger time in list order, not the
                // smallest larger one.
                if (!hasBigger && relativeTime > lastSeekTime) {
                    hasBigger = true;
                    moveTime = relativeTime;
                }
            }
            //没找大的，取第一个开始
            if (moveTime == -1) {
                moveTime = relativeTimes.get(0);
            }
        }
        lastSeekTime = moveTime;
        ClipEditTracker.trackKeyframeFocus();
        // The relative time becomes a timeline position by adding the clip start.
        getPlayerService().seekWithSync((int) (clipBean.start + moveTime), false);
    }

    public void setEditEnable(boolean isEnable) {
        // Stored even without an overlay, so initFakeView applies it later.
        this.editEnabled = isEnable;
        if (fakeView != null) {
            fakeView.setTouchEnable(isEnable);
            if (clipModel != null) {
                // Key frame state is refreshed only when both the overlay and the clip model
                // exist.
                clipModel.refreshKeyFrameState(true, isEnable);
            }
        }
    }

    public void refreshKeyFrameControls() {
        // Re-derives control enabling from the current key frames.
        getTransformInitParams();
    }

}
