/*
 * Builds and drives the editor's timeline board. onInit creates the SuperTimeLineGroup in its own
 * container on the board and gives one TimelineListener every listener role of the timeline. It
 * also subscribes to the engine's refresh and editable events and to the player's position. Each
 * refresh posts fillTimeline, which registers the clip and effect relays and rebuilds the clip
 * track and the pop lane from the engine. BoardTimeline is the TimelineCallback handed to stages.
 * The timeline, operationEnabled and the lazily built key frame view are shared by the controller,
 * its two inner classes and the relays.
 */
package com.dordeno.vivacut.editor.controller;

import android.content.Context;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.restore.RestoreTask;
import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.listener.ClipDragListener;
import com.dordeno.mobile.supertimeline.listener.KeyFrameDragListener;
import com.dordeno.mobile.supertimeline.plug.Alignment;
import com.dordeno.mobile.supertimeline.listener.PlayheadListener;
import com.dordeno.mobile.supertimeline.listener.RangeListener;
import com.dordeno.mobile.supertimeline.bean.TimelineBean;
import com.dordeno.mobile.component.utils.ErrorReporter;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.mobile.supertimeline.view.SuperTimeLineFloat;
import com.dordeno.mobile.supertimeline.view.SuperTimeLineGroup;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.observer.EditorStateAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.timeline.TimelineCallback;
import com.dordeno.vivacut.editor.timeline.TimelineEvents;
import com.dordeno.vivacut.editor.timeline.TimelineMapper;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableEmitter;

/**
 * The editor's board: the timeline (SuperTimeLineGroup) under the player, filled with the
 * project's clips once the engine has the project, and the key frame button above it. Stages reach
 * the timeline through getTimelineService(); what the user does on the timeline (seek, select,
 * trim) goes to the player and to the top stage.
 */
public class EditorBoardController extends BaseEditorController<BoardLayerHost, BoardService> implements BoardService {

    /** Clicks on the board's guide views. */
    public interface SelectListener {
        void onGuideClick(View view);
    }

    /** Result of asking for the permissions of media dropped on the clip track. */
    public interface ClipListener {
        void onDragGranted(DragAndDropPermissions permissions, Boolean isImage);

        void onDragFailed(DragAndDropPermissions permissions, Throwable throwable);
    }

    /** Result of asking for the permissions of audio dropped on the music track. */
    public interface MusicDragListener {
        void onDragGranted(DragAndDropPermissions permissions, Boolean isImage);

        void onDragFailed(DragAndDropPermissions permissions, Throwable throwable);
    }

    /** Result of asking for the permissions of media dropped on an effect track. */
    public interface PopDragListener {
        void onDragGranted(DragAndDropPermissions permissions, Boolean isImage);

        void onDragFailed(DragAndDropPermissions permissions, Throwable throwable);
    }

    /** Runs once the engine holds the project. */
    public interface EngineReadyListener {
        void initEditorViews();
    }

    private SuperTimeLineGroup timelineGroup;
    private SuperTimeLine timeline;
    private RelativeLayout timelineContainer;
    private RelativeLayout keyFrameContainer;
    private RelativeLayout keyFrameLayout;
    private EditorKeyFrameCopyDeleteView keyFrameView;
    /**
     * Set by onBoardEnter and cleared by onBoardExit, along with the container's visibility;
     * isBoardShown reports it.
     */
    private boolean boardShown;
    private boolean dragging;
    /**
     * Gates handleDrop and TimelineListener.canMoveClip. BoardTimeline.setOperationEnabled writes
     * it together with the listener's drag flag.
     */
    private boolean operationEnabled = true;
    /**
     * Set by setDragSubject and fed by emitFloatSelected. releaseResources completes it and drops
     * it.
     */
    private ObservableEmitter<SuperTimeLineFloat> dragSubject;
    private final BoardTimeline timelineService = new BoardTimeline();
    /**
     * A method reference, so the refresh and ready paths can post fillTimeline wrapped in a
     * BoardRunnable.
     */
    private final EngineReadyListener engineReadyListener = this::fillTimeline;
    private final TimelineListener timelineListener = new TimelineListener();
    /** One relay for clip and restore events: each fill (every refresh) adds it again, which the APIs keep once. */
    private final BoardClipEventRelay clipEventRelay = new BoardClipEventRelay(this);
    /** Effect operations (texts, stickers, overlays) reach the pop lane through it. */
    private final BoardEditEventRelay effectEventRelay = new BoardEditEventRelay(this);
    /** The effects' pops fillEffects put on the timeline. */
    private final List<TrackItemBean> effectPops = new ArrayList<>();

    public EditorBoardController(Context context, ViewLayer editorData, BoardLayerHost view) {
        super(context, editorData, view);
        // The controller is its own BoardService, so getService() hands stages this object.
        setService(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        RelativeLayout boardContainer = getView().getBoardContainer();
        timelineContainer = new RelativeLayout(context);
        timelineGroup = new SuperTimeLineGroup(context);
        timeline = timelineGroup.getSuperTimeLine();
        timeline.getMusicApi().setMusicLabel(context.getString(R.string.ve_music_add_music));
        // The timeline group takes the stage height from resources; its container only wraps that
        // height.
        int height = context.getResources().getDimensionPixelSize(R.dimen.editor_stage_normal_height);
        timelineContainer.addView(timelineGroup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        boardContainer.addView(timelineContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener object fills all four roles, so its dragEnabled and scrolling flags are
        // seen by every callback.
        timeline.setProgressListener(timelineListener);
        timeline.setClipListener(timelineListener);
        timeline.setPopListener(timelineListener);
        timeline.setListener(timelineListener);
        SuperTimeLineFloat floatView = timelineGroup.getSuperTimeLineFloat();
        floatView.setListener(new BoardTimelineRelay(this, floatView));
        boardContainer.setOnDragListener(new BoardDragListener(this));
        EngineService engineService = getView().getEngineService();
        if (engineService != null) {
            engineService.addEditorListener(new EditorStateAdapter() {
                @Override
                public void onRefreshRequested() {
                    // View.post queues the fill on the UI thread, so a refresh requested from
                    // elsewhere still touches the views there.
                    timelineGroup.post(new BoardRunnable(engineReadyListener));
                }

                @Override
                public void onEditableChanged(boolean isEnabled) {
                    // Any change of the editable state empties the clip track, both clipBeans and
                    // the timeline's clips, without refilling it; the next refresh fills it again.
                    timelineService.clearClips();
                }
            });
            // The listener above is only added now, so an engine that already holds the project
            // gets its fill queued at once instead of waiting for a refresh request.
            if (engineService.isEngineReady()) {
                timelineGroup.post(new BoardRunnable(engineReadyListener));
            }
        }
        PlayerService player = playerService();
        if (player != null) {
            // while the player plays (3), the playhead follows it, up to where it pauses (4) or stops (5)
            player.addPlayerListener(new PositionAdapter() {
                private int lastState;

                @Override
                public void onRangeChanged(int state, int timeMs, boolean fromSeek) {
                    // && binds tighter than ||, so this reads: playing, or just left playing for
                    // pause or stop. Example: in state 3 at 1200 the playhead moves to 1200, and a
                    // pause (4) at 1250 right after still moves it to 1250. A later change in
                    // state 4 whose last state was 4 leaves the playhead alone.
                    if (state == 3 || lastState == 3 && (state == 4 || state == 5)) {
                        timelineService.setProgress(timeMs);
                    }
                    lastState = state;
                }
            });
        }
        // The board starts shown.
        onBoardEnter();
    }

    /**
     * Puts the project's clips on the timeline and listens to clip changes.
     */
    final void fillTimeline() {
        EngineService engineService = getView() == null ? null : getView().getEngineService();
        ClipEditCallback clipApi = engineService == null ? null : engineService.getClipModel();
        // With no engine or clip API the fill does nothing, and no relay is registered either.
        if (clipApi == null) {
            return;
        }
        clipApi.addObserver(clipEventRelay);
        engineService.getStoryboardManager().addObserver(clipEventRelay);
        // replaceAllClips clears the track first, so repeated fills do not duplicate clips.
        timelineService.replaceAllClips(clipApi.getClipList());
        // The effect relay is only registered when a storyboard helper exists; fillEffects checks
        // the same helper itself.
        if (engineService.getStoryboardHelper() != null) {
            engineService.getStoryboardHelper().addListener(effectEventRelay);
        }
        fillEffects();
    }

    /**
     * The pop lane shows the texts, stickers and overlays the project holds: those it does not
     * show yet are added, those gone are taken off (the pop API's selectItem is what removes a pop).
     */
    private void fillEffects() {
        EngineService engineService = getView() == null ? null : getView().getEngineService();
        if (timeline == null || engineService == null || engineService.getStoryboardHelper() == null) {
            return;
        }
        // gone starts as every pop added earlier, and each effect still in the project is struck
        // from it. Example: the lane holds A and B, and the engine now holds B and C. C is added,
        // B is kept, and A is left in gone and taken off below.
        List<TrackItemBean> gone = new ArrayList<>(effectPops);
        for (int group : new int[]{3, 8, 20}) {
            List<EffectDataModel> effects = engineService.getStoryboardHelper().getClipsAt(group);
            for (EffectDataModel effect : effects == null ? Collections.<EffectDataModel>emptyList() : effects) {
                // Looking the pop up by the effect's unique id reuses a pop already on the lane
                // instead of adding a second one.
                TrackItemBean item = timeline.getPopApi().findItemById(effect.getUniqueId());
                if (item == null) {
                    // Group 3 is mapped with fillText, and the other groups with fillTrack.
                    item = group == 3 ? TimelineMapper.fillText(effect, null) : TimelineMapper.fillTrack(effect, null);
                    timeline.getPopApi().addItem(item);
                    effectPops.add(item);
                }
                gone.remove(item);
            }
        }
        for (TrackItemBean item : gone) {
            timeline.getPopApi().selectItem(item);
            effectPops.remove(item);
        }
    }

    public void setKeyFrameContainer(RelativeLayout container) {
        keyFrameContainer = container;
    }

    @Override
    public void releaseResources() {
        // The timeline group is detached from whatever parent holds it now.
        if (timelineGroup != null && timelineGroup.getParent() instanceof ViewGroup) {
            ((ViewGroup) timelineGroup.getParent()).removeView(timelineGroup);
        }
        if (dragSubject != null) {
            // Completing the emitter ends its subscribers' stream. Nulling it stops
            // emitFloatSelected from using it.
            dragSubject.onComplete();
            dragSubject = null;
        }
    }

    // ---- events handed in by the relays ----

    final void showClipHover(View view) {
        if (getView() != null && getView().getHoverService() != null) {
            getView().getHoverService().attachHoverView(view, 0);
        }
    }

    /**
     * A clip operation or a restore ran on the engine: the timeline shows the clips as they are
     * now (after a restore, reloaded from the storyboard first, as after undo and redo).
     */
    final void applyPopOperate(EditOperation operation) {
        EngineService engineService = getView() == null ? null : getView().getEngineService();
        if (engineService == null || engineService.getClipModel() == null) {
            return;
        }
        // A null operation, as handleUndoRedo passes, skips onEditFinished and only rebuilds the
        // clip track.
        if (operation instanceof RestoreTask) {
            engineService.getClipModel().onEditFinished();
        }
        timelineService.replaceAllClips(engineService.getClipModel().getClipList());
    }

    final void handleStateChange(EditOperation operation) {
        // The operation itself is not read; any state change re-runs the pop lane diff.
        fillEffects();
    }

    final void handleUndoRedo(int index) {
        // The undo/redo index is not read; the clip track is rebuilt from the engine's current
        // list.
        applyPopOperate(null);
    }

    final boolean handleDrop(View view, DragEvent event) {
        // Returns false when there is no timeline or operations are off. Otherwise the event goes
        // to the timeline with the host activity and reports handled.
        if (timeline == null || !operationEnabled) {
            return false;
        }
        timeline.handleDragEvent(getView().getHostActivity(), 0, event);
        return true;
    }

    final void setDragSubject(ObservableEmitter<SuperTimeLineFloat> emitter) {
        dragSubject = emitter;
    }

    final void emitFloatSelected(SuperTimeLineFloat floatView) {
        // Emits only while an emitter is set and not yet disposed.
        if (dragSubject != null && !dragSubject.isDisposed()) {
            dragSubject.onNext(floatView);
        }
    }

    // ---- BoardService ----

    @Override
    public void onBoardEnter() {
        boardShown = true;
        if (timelineContainer != null) {
            timelineContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBoardExit() {
        boardShown = false;
        if (timelineContainer != null) {
            timelineContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBoardShown() {
        return boardShown;
    }

    @Override
    public void showKeyFrameView() {
        // The key frame view is built on first use. Every setter below that dereferences it calls
        // ensureKeyFrameView first.
        ensureKeyFrameView();
        keyFrameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setKeyFrameListener(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        ensureKeyFrameView();
        keyFrameView.setKeyFrameState(state);
    }

    @Override
    public void setKeyFrameState(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        // This and the next two methods are aliases of setKeyFrameListener; all of them set the
        // view's state.
        setKeyFrameListener(state);
    }

    @Override
    public void setKeyFrameViewState(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        setKeyFrameListener(state);
    }

    @Override
    public void updateKeyFrameBoard(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        setKeyFrameListener(state);
    }

    @Override
    public void showKeyFrameCopyDelete() {
        ensureKeyFrameView();
        keyFrameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyFrameView() {
        // The hide methods do not build the view; before it exists they do nothing.
        if (keyFrameView != null) {
            keyFrameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideKeyFrameCopyDelete() {
        // Hides both buttons but leaves the key frame view itself visible.
        if (keyFrameView != null) {
            keyFrameView.setCopyVisible(false);
            keyFrameView.setDeleteVisible(false);
        }
    }

    @Override
    public void refreshKeyFrame() {
        if (keyFrameView != null) {
            keyFrameView.invalidate();
        }
    }

    @Override
    public void setKeyFrameEnabled(boolean enable) {
        ensureKeyFrameView();
        // true maps to ENABLE and false to UNENABLE.
        keyFrameView.setKeyFrameState(enable ? EditorKeyFrameCopyDeleteView.KeyFrameState.ENABLE : EditorKeyFrameCopyDeleteView.KeyFrameState.UNENABLE);
    }

    @Override
    public void setKeyFrameSelectable(boolean isSelect) {
        ensureKeyFrameView();
        // A selected key frame offers DELETE; otherwise the button offers ADD.
        keyFrameView.setKeyFrameState(isSelect ? EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE : EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
    }

    @Override
    public void setKeyFrameCopyVisible(boolean visible) {
        ensureKeyFrameView();
        keyFrameView.setCopyVisible(visible);
    }

    @Override
    public void setKeyFrameDeleteVisible(boolean visible) {
        ensureKeyFrameView();
        keyFrameView.setDeleteVisible(visible);
    }

    @Override
    public void seekToTime(long time) {
        timelineService.seekTo(time);
    }

    @Override
    public void updateProgress(int progress) {
        timelineService.setProgress(progress);
    }

    @Override
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        if (timeline != null) {
            // The whole timeline ignores input while a drag is in progress.
            timeline.setEnabled(!dragging);
        }
    }

    @Override
    public RelativeLayout getKeyFrameLayout() {
        // Calling it builds the layout, so the result is non-null afterwards.
        ensureKeyFrameView();
        return keyFrameLayout;
    }

    @Override
    public RelativeLayout getKeyFrameContainer() {
        // null until setKeyFrameContainer is called.
        return keyFrameContainer;
    }

    @Override
    public RelativeLayout getBoardContainer() {
        return getView() == null ? null : getView().getBoardContainer();
    }

    @Override
    public RelativeLayout getTimelineContainer() {
        return timelineContainer;
    }

    @Override
    public TimelineCallback getTimelineService() {
        return timelineService;
    }

    /**
     * The key frame button sits in its own layout at the bottom right of the content, above the
     * board.
     */
    private void ensureKeyFrameView() {
        // Builds the view only once; later calls return at once.
        if (keyFrameView != null) {
            return;
        }
        keyFrameLayout = new RelativeLayout(context);
        keyFrameView = new EditorKeyFrameCopyDeleteView(context, null);
        keyFrameView.setCallBack(new EditorKeyFrameCopyDeleteView.KeyFrameListener() {
            @Override
            public void onCopy() {
            }

            @Override
            public void delete() {
                // the stage service hands delete to the top stage (under the name showTransformFake)
                getView().getStageService().showTransformFake();
            }

            @Override
            public void onKeyFrame() {
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyFrameLayout.addView(keyFrameView, params);
        // Starts hidden until showKeyFrameView or showKeyFrameCopyDelete.
        keyFrameView.setVisibility(View.GONE);
        // The parent is picked only when the view is built. A container set later with
        // setKeyFrameContainer does not move it, so set the container before the first key frame
        // call. Without a board container the layout is built but never attached.
        RelativeLayout parent = keyFrameContainer != null ? keyFrameContainer : getBoardContainer();
        if (parent != null) {
            parent.addView(keyFrameLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private PlayerService playerService() {
        return getView() == null ? null : getView().getPlayerService();
    }

    private com.dordeno.vivacut.editor.stage.TimelineCallback stageCallback() {
        // null when there is no view or stage service; every listener callback checks for null
        // before use.
        if (getView() == null || getView().getStageService() == null) {
            return null;
        }
        return getView().getStageService().getTimelineCallback();
    }

    /**
     * What the user does on the timeline: a seek moves the player, and the top stage hears of
     * seeks, touches, clip moves and cut points, and of an effect's key frames (the one at the
     * playhead, drops, drags of the effect's range).
     */
    private final class TimelineListener implements PlayheadListener, ClipDragListener, KeyFrameDragListener, RangeListener {
        /**
         * Written through BoardTimeline.setDragEnabled; false makes canMoveClip refuse moves.
         */
        private boolean dragEnabled = true;
        /**
         * true between onStartTrackingTouch and onStopTrackingTouch; the timeline reads it through
         * isScrolling.
         */
        private boolean scrolling;

        @Override
        public void onScaleFactorChanged(float scale) {
            // A scale above 1 is tracked as true; 1 or less is tracked as false.
            TimelineEvents.trackTimelineScaling(scale > 1);
        }

        @Override
        public void onOffsetChanged(float offset) {
        }

        @Override
        public void onStartTrackingTouch() {
            scrolling = true;
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onStartTrackingTouch();
            }
        }

        @Override
        public void onStopTrackingTouch() {
            scrolling = false;
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onStopTrackingTouch();
            }
        }

        @Override
        public void onSeekChanged(long curPlayTime, boolean fromUser) {
            // Only the user's scroll goes on to the player and the stage; a seek the stage itself
            // sets (fromUser false) stops here, or the stage would seek the timeline again.
            if (!fromUser) {
                return;
            }
            PlayerService player = playerService();
            if (player != null) {
                player.seekPlayer((int) curPlayTime, -1, true, 0);
            }
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onPlayheadChanged(curPlayTime, true);
            }
        }

        @Override
        public void onSeekTo(long currentPos) {
            // A seek from the timeline is treated as the user's, so it moves the player and tells
            // the stage.
            onSeekChanged(currentPos, true);
        }

        @Override
        public void onSeekReset() {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onTimelineClear();
            }
        }

        @Override
        public void onRangeChanged(Long keyTime, Long changedRange) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onRangeUpdated(keyTime, changedRange);
            }
        }

        @Override
        public boolean isScrolling() {
            return scrolling;
        }

        @Override
        public boolean canMoveClip(ClipBean targetBean, long oldStart, long newStart) {
            // The move is refused while drag or operations are off. Otherwise the stage hears of
            // it and the move is always allowed, because the stage's callback returns nothing.
            if (!dragEnabled || !operationEnabled) {
                return false;
            }
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onClipMoved(targetBean, oldStart, newStart);
            }
            return true;
        }

        @Override
        public void onClipMoved(ClipBean targetBean, long curStartTime, long moveTime, ActionState actionState, DragSide dragSide) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback == null) {
                return;
            }
            // Only the end of a trim is reported, as the range from the start to start plus the
            // move. Example: start 2000 and move 1500 give 2000 to 3500.
            if (actionState == ActionState.End) {
                callback.onTrimRange(targetBean, curStartTime, curStartTime + moveTime);
            }
        }

        @Override
        public void setDragEnabled(boolean dragEnabled) {
            this.dragEnabled = dragEnabled;
        }

        @Override
        public void onClipDrag(DragEvent event, int touchSlop) {
        }

        @Override
        public void onCutPointsChanged(ClipBean clipBean, List<Long> cutPoint) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onTimesChanged(clipBean, cutPoint);
            }
        }

        @Override
        public boolean canAddKeyFrame(TrackItemBean targetItem, long keyTime, long animLen, KeyFrameType keyFrameType) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            // With no stage the key frame is refused; otherwise the stage's answer decides.
            return callback != null && callback.onClipDrag(targetItem, keyTime, animLen, keyFrameType);
        }

        @Override
        public void onKeyFrameMoved(TrackItemBean targetItem, long startTime, long endTime, int index, ActionState actionState, Alignment dragAlign) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback == null || timeline == null) {
                return;
            }
            // The stage gets the item's current end and the dragged start and end, and returns the
            // range to apply. A null result leaves the pop unchanged.
            RangeAdjust adjust = callback.adjustItemBean(targetItem, new RangeAdjust(targetItem.end, startTime, endTime), index, actionState, dragAlign);
            if (adjust != null) {
                timeline.getPopApi().adjustRange(targetItem, adjust, index);
            }
        }

        @Override
        public void onKeyFrameAdded(Long keyTime, Long animLen, KeyFrameType animType) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onRangeChanged(keyTime, animLen, animType);
            }
        }

        @Override
        public void onRangeDragged(TrackItemBean targetItem, ColoredRange coloredRange) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onClipBeanChanged(targetItem, coloredRange);
            }
        }

        @Override
        public void onRangeSwapped(ColoredRange coloredRange, ColoredRange addRange) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onBeanSwapped(coloredRange, addRange);
            }
        }

        @Override
        public void onKeyFrameDrag(DragEvent event, int dragTimeLength, long selectTime, int currentTimeLength) {
        }

        @Override
        public void onKeyFramesChanged(TrackItemBean targetItem, List<KeyFrameBean> beanList) {
            com.dordeno.vivacut.editor.stage.TimelineCallback callback = stageCallback();
            if (callback != null) {
                callback.onKeyFramesChanged(targetItem, beanList);
            }
        }

        @Override
        public void onRangeReset() {
        }

        @Override
        public void onScaleChanged(float curScale, float step, boolean fromUser) {
        }

        @Override
        public void onClipLayerChanged(ClipBean bean, int fromLayer, int toLayer) {
        }

        @Override
        public boolean canSwapBeans(TimelineBean bean1, TimelineBean bean2, boolean isSame) {
            // the timeline's selection goes on as it would without a listener
            return false;
        }

        @Override
        public void swapBeans(TimelineBean bean1, TimelineBean bean2, boolean isSame) {
            // a transition mark (named by its clip's engine id) opens the transition stage for the
            // gap after that clip, as the todo code's entry opens it
            if (bean2 instanceof TransitionBean && getView() != null && getView().getEngineService().getClipModel() != null) {
                int index = getView().getEngineService().getClipModel().indexOfClipUri(((TransitionBean) bean2).transitionName);
                // A name that is not a clip in the engine gives a negative index, and no stage
                // opens.
                if (index >= 0) {
                    getView().getStageService().bindStageView(EditStage.EFFECT_TRANSITION, new KeyFrameClip.Builder(24, index).build());
                }
            }
        }

        @Override
        public void selectById(String id) {
        }

        @Override
        public void reportError(String message) {
            ErrorReporter.reportError(message);
        }
    }

    /**
     * The timeline as the stages use it: the clip track of the SuperTimeLine and its playhead.
     */
    private final class BoardTimeline implements TimelineCallback {
        /**
         * The clips this board put on the track; it backs getClipList when there is no timeline
         * and bounds setLayerFile.
         */
        private final List<ClipBean> clipBeans = new ArrayList<>();
        private KeyFrameType keyFrameType;
        private boolean locked;
        private boolean itemSelectable = true;
        private boolean clickEnabled = true;
        private boolean keyFrameEnabled = true;
        private boolean keyFrameEditable = true;
        private boolean musicMarkEditing;
        private boolean autoScroll = true;
        private double speed = 1;
        private String selectedClipKey;

        void replaceAllClips(List<ClipModel> clipModels) {
            // The track is emptied first, so the track holds only the engine's current list.
            clearClips();
            if (clipModels == null || timeline == null) {
                return;
            }
            for (ClipBean bean : TimelineMapper.convertClips(clipModels)) {
                clipBeans.add(bean);
                timeline.getClipApi().addClip(bean);
                // the stage's selected clip stays selected on its new bean (its key frames show), as
                // the effects' pops stay selected
                if (selectedClipKey != null && selectedClipKey.equals(bean.engineId)) {
                    // selectedClipKey is set by selectClip and cleared by clearSelection. After a
                    // rebuild, the bean with the same engine id is selected again.
                    timeline.getSelectApi().onBeanChanged(bean);
                }
            }
        }

        void clearClips() {
            clipBeans.clear();
            if (timeline != null) {
                timeline.getClipApi().removeAll();
            }
        }

        @Override
        public List<ClipBean> getClipList() {
            // Without a timeline this is a read-only view of the local list; otherwise it is the
            // timeline's own clip list.
            return timeline == null ? Collections.unmodifiableList(clipBeans) : timeline.getClipApi().getClips();
        }

        @Override
        public List<ClipBean> getClipBeans() {
            return getClipList();
        }

        @Override
        public List<ClipBean> getClipBeanList() {
            return getClipList();
        }

        @Override
        public void setKeyFrameType(KeyFrameType frameType) {
            keyFrameType = frameType;
            if (timeline != null) {
                timeline.getPopApi().setKeyFrameMode(frameType);
            }
        }

        @Override
        public void switchKeyFrameType(KeyFrameType frameType) {
            setKeyFrameType(frameType);
        }

        @Override
        public void addClipItem(EffectDataModel bean) {
            if (timeline != null && bean != null) {
                // Each call adds a new pop, even for an effect already on the lane. fillEffects
                // does not track these pops.
                timeline.getPopApi().addItem(TimelineMapper.fillTrack(bean, null));
            }
        }

        @Override
        public void attachEffectData(String id, SubGlitchModel data) {
            updateEffectData(id, data);
        }

        @Override
        public void replaceClips(List<EffectDataModel> clips) {
            if (timeline == null) {
                return;
            }
            // Replaces every pop on the lane. effectPops is left as it was, so the next
            // fillEffects diffs against its own list.
            timeline.getPopApi().setItems(TimelineMapper.convertTracks(clips));
        }

        @Override
        public void insertClips(List<EffectDataModel> clips) {
            if (clips == null) {
                return;
            }
            for (EffectDataModel clip : clips) {
                addClipItem(clip);
            }
        }

        @Override
        public void setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            if (timeline != null) {
                timeline.getClipApi().setAutoScrollEnabled(autoScroll);
            }
        }

        @Override
        public void setLocked(boolean locked) {
            this.locked = locked;
            if (timeline != null) {
                timeline.getClipApi().setLocked(locked);
            }
        }

        @Override
        public void setEditLocked(boolean locked) {
            setLocked(locked);
        }

        @Override
        public void setDragEnabled(boolean dragEnabled) {
            timelineListener.setDragEnabled(dragEnabled);
        }

        @Override
        public void setShowThumbnails(boolean showThumbnails) {
            if (timelineGroup != null) {
                // Mode 0 shows thumbnails and mode 1 does not.
                timelineGroup.setTimelineMode(showThumbnails ? 0 : 1);
            }
        }

        @Override
        public void setSnapEnabled(boolean snapEnabled) {
            if (timeline != null) {
                timeline.getPopApi().setSnapEnabled(snapEnabled);
                // One switch drives both pop snapping and the clip track's magnet.
                timeline.getClipApi().setMagnetEnabled(snapEnabled);
            }
        }

        @Override
        public void setLoopPlayback(boolean loop) {
            PlayerService player = playerService();
            if (player != null) {
                player.setPlayerLooping(loop);
            }
        }

        @Override
        public void updateAudioClip(ClipModel clipModel) {
            refreshAll();
        }

        @Override
        public void updateTrackItem(EffectDataModel bean) {
            refreshClip(bean);
            // the stage's own track (music, sound, record) is the selected one: it can be deleted from the board
            showKeyFrameCopyDelete();
            keyFrameView.setDeleteEnable(true);
        }

        @Override
        public void updateEffectData(String engineId, SubGlitchModel data) {
            if (timeline == null) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(engineId);
            if (item != null) {
                timeline.getSelectApi().onBeanChanged(item);
            }
        }

        @Override
        public void onPlayStart() {
            // Touch on the whole timeline group is off during playback and back on when playback
            // stops.
            setTouchEnabled(false);
        }

        @Override
        public void onPlayStop() {
            setTouchEnabled(true);
        }

        @Override
        public void setLayerFile(int layer, String path, boolean showExporter) {
            // The layer must index a clip this board added. With 3 clips, layers 0 to 2 are
            // replaced and others are ignored.
            if (timeline != null && layer >= 0 && layer < clipBeans.size()) {
                timeline.getClipApi().replaceClipSource(layer, path, showExporter);
            }
        }

        @Override
        public void refreshTimeline() {
            refreshAll();
        }

        @Override
        public void refreshAll() {
            // Runs the full fill right away on the caller's thread; it is not posted like the
            // engine's refresh.
            fillTimeline();
        }

        @Override
        public void setZoomEnabled(boolean zoomEnabled) {
            if (timeline != null) {
                timeline.getPopApi().setZoomEnabled(zoomEnabled);
            }
        }

        @Override
        public void setScrollEnabled(boolean scrollEnabled) {
            if (timeline != null) {
                timeline.getPopApi().setScrollEnabled(scrollEnabled);
            }
        }

        @Override
        public void setProgress(int progress) {
            seekTo(progress);
        }

        @Override
        public void updateProgress(int progress) {
            setProgress(progress);
        }

        @Override
        public void updateCurrentTime(long time) {
            seekTo(time);
        }

        @Override
        public void seekTo(long progress) {
            if (timeline != null) {
                // The int progress paths all end here, widened to long.
                timeline.getProgressApi().setCurrentTime(progress);
            }
        }

        @Override
        public int getCurProgress() {
            // 0 when there is no timeline.
            return timeline == null ? 0 : timeline.getCurProgress();
        }

        @Override
        public void setTrackOffset(String lastEngineId, int offset) {
            if (timeline == null) {
                return;
            }
            ClipBean bean = timeline.getClipApi().findClipById(lastEngineId);
            if (bean != null) {
                // The offset is added to the clip's current start. Example: start 1000 and offset
                // -200 move the clip to 800.
                timeline.getClipApi().moveClip(bean, bean.start + offset);
            }
        }

        @Override
        public void splitItem(EffectDataModel dataModel) {
            refreshClip(dataModel);
        }

        @Override
        public void moveItem(EffectDataModel effectDataModel) {
            refreshClip(effectDataModel);
        }

        @Override
        public void setMarkers(String id, List<Long> beats) {
            if (timeline == null) {
                return;
            }
            ClipBean bean = timeline.getClipApi().findClipById(id);
            if (bean != null) {
                // The beat times are handed to the clip track as the split points of that clip.
                timeline.getClipApi().splitClip(bean, beats);
            }
        }

        @Override
        public void setKeyFrames(String id, List<KeyFrameBean> keyFrames) {
            if (timeline == null) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(id);
            if (item != null) {
                timeline.getPopApi().setKeyFrames(item, keyFrames);
            }
        }

        @Override
        public void updateKeyFrames(String id, List<KeyFrameBean> keyFrames) {
            setKeyFrames(id, keyFrames);
        }

        @Override
        public void setKeyFrameBeans(String id, List<KeyFrameBean> keyFrames) {
            setKeyFrames(id, keyFrames);
        }

        @Override
        public void removeItem(EffectDataModel model) {
            if (timeline == null || model == null) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(model.getUniqueId());
            if (item != null) {
                timeline.getPopApi().removeItem(item);
            }
        }

        @Override
        public void setSpeed(double speed) {
            this.speed = speed;
        }

        @Override
        public void setEffectList(String engineId, List<SubGlitchModel> list) {
            if (list != null && !list.isEmpty()) {
                // Only the first model of a non-empty list is applied; an empty or null list
                // changes nothing.
                updateEffectData(engineId, list.get(0));
            }
        }

        @Override
        public void setRange(String engineId, int start, int length) {
            if (timeline == null) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(engineId);
            if (item != null) {
                // end is derived from start plus length, so start 500 and length 1500 give end
                // 2000. The pop is then re-selected so the change shows.
                item.start = start;
                item.length = length;
                item.end = start + length;
                timeline.getSelectApi().onBeanChanged(item);
            }
        }

        @Override
        public void setTouchEnabled(boolean enabled) {
            if (timelineGroup != null) {
                timelineGroup.setEnabled(enabled);
            }
        }

        @Override
        public void setOperationEnabled(boolean enabled) {
            // Drops and clip moves are gated together: handleDrop and canMoveClip read
            // operationEnabled, and setDragEnabled sets the listener's flag.
            operationEnabled = enabled;
            setDragEnabled(enabled);
        }

        @Override
        public void setMusicMarkEditing(boolean editing) {
            musicMarkEditing = editing;
        }

        @Override
        public void setKeyFrameEnabled(boolean enabled) {
            keyFrameEnabled = enabled;
        }

        @Override
        public void setKeyFrameEditable(boolean editable) {
            keyFrameEditable = editable;
        }

        @Override
        public void setItemSelectable(boolean selectable) {
            itemSelectable = selectable;
        }

        @Override
        public void setClickEnabled(boolean enabled) {
            clickEnabled = enabled;
            if (timelineGroup != null) {
                timelineGroup.setClickable(enabled);
            }
        }

        @Override
        public void selectClip(ClipModel clipModel) {
            // Nothing is selected while items are not selectable, or for a clip that is not on the
            // track.
            if (timeline == null || clipModel == null || !itemSelectable) {
                return;
            }
            ClipBean bean = timeline.getClipApi().findClipById(clipModel.getClipKey());
            if (bean != null) {
                selectedClipKey = bean.engineId;
                timeline.getSelectApi().onBeanChanged(bean);
                TimelineEvents.trackClipClick();
                // a selected clip can be deleted from the board
                showKeyFrameCopyDelete();
                keyFrameView.setDeleteEnable(true);
            }
        }

        @Override
        public void selectEffect(EffectDataModel model) {
            if (timeline == null || model == null || !itemSelectable) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(model.getUniqueId());
            if (item != null) {
                timeline.getSelectApi().onBeanChanged(item);
            }
        }

        @Override
        public void focusEffect(EffectDataModel model) {
            selectEffect(model);
        }

        @Override
        public void refreshClip(EffectDataModel model) {
            if (timeline == null || model == null) {
                return;
            }
            TrackItemBean item = timeline.getPopApi().findItemById(model.getUniqueId());
            if (item != null) {
                // The existing pop is refilled in place from the model; an effect with no pop on
                // the lane is not added.
                TimelineMapper.fillTrack(model, item);
            }
        }

        @Override
        public void clearSelection() {
            // Clearing the key stops replaceAllClips from re-selecting a clip. The delete button
            // is disabled only if the view already exists.
            selectedClipKey = null;
            if (timeline != null) {
                timeline.getSelectApi().onBeanChanged(null);
            }
            if (keyFrameView != null) {
                keyFrameView.setDeleteEnable(false);
            }
        }

        @Override
        public void resetTrackState() {
            // The key frame mode is reset before the selection is cleared.
            setKeyFrameType(null);
            clearSelection();
        }

        @Override
        public void handleUserLeave() {
            clearSelection();
        }

        @Override
        public void scaleTimeline(double factor) {
            if (timeline != null) {
                // The factor goes straight to the timeline's zoom.
                timeline.zoomBy(factor);
            }
        }
    }
}
