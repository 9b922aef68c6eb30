/*
 * Drives the editor's preview player: it builds an EditorPlayerView inside the host's stage
 * container, forwards the PlayerService calls to that view, and keeps the view in step with
 * finished engine operations. After onInit, EngineEventHandler.onRefreshRequested loads the
 * project into the player and registers engineStateListener, effectListener and streamListener
 * with the engine service. Each finished operation then refreshes the undo and redo buttons and
 * goes through handleClipEvent to handleEditorAction for clip commands or handleEffectEvent for
 * effect operations, which seek, rebuild the player or push effects. Two RxJava subjects debounce
 * bursts of requests, one for rebuilding the stream after a resume and one for resizing and
 * resetting the editor and stage. The shared playerView field is null until createPreviewViews
 * succeeds and again after releaseResources, so every delegate checks it and does nothing or
 * returns a default without it.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.stage.clipedit.undo.EditorUndoRedoManager;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.BackgroundExecutor;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.observer.EditorStateAdapter;
import com.dordeno.vivacut.editor.controller.observer.IndexListener;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.observer.base.ListenerList;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.player.EditorPlayerView;
import com.dordeno.vivacut.editor.player.PlayerPositionListener;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionStage;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.stage2.ViewLayer;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.command.OperationCallback;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.clipops.InsertType;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeBackgroundCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipEffectsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipPositionCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeColorCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeCurveSpeedCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeKeyFrameCurveCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.InsertClipsCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.RemoveClipCommand;
import com.dordeno.jallarix.sdk.editor.clipops.command.ResolutionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TransitionOperation;
import com.dordeno.jallarix.sdk.editor.clipops.command.TrimClipCommand;
import com.dordeno.jallarix.sdk.editor.command.BitmapOperation;
import com.dordeno.jallarix.sdk.editor.command.ClipRangeOperation;
import com.dordeno.jallarix.sdk.editor.command.ClipTransformOperation;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveEffect;
import com.dordeno.jallarix.sdk.editor.command.ColorCurveOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectGroupCommand;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectStyleCommand;
import com.dordeno.jallarix.sdk.editor.command.FilterEffectOperation;
import com.dordeno.jallarix.sdk.editor.command.FlaggedEffect;
import com.dordeno.jallarix.sdk.editor.command.KeyFrameOperation;
import com.dordeno.jallarix.sdk.editor.command.LayerEffect;
import com.dordeno.jallarix.sdk.editor.command.MaskEffect;
import com.dordeno.jallarix.sdk.editor.command.PlayerEvent;
import com.dordeno.jallarix.sdk.editor.command.ReleasableOperation;
import com.dordeno.jallarix.sdk.editor.command.ShiftOperation;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.editor.command.EffectInsertCommand;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QBitmap;

/**
 * 编辑器 播放器控制器
 *
 */
public class EditorPlayerController extends BaseEditorController<StageLayerHost, PlayerService> implements PlayerService {

    /**
     * Mode changes reported by the mode service arrive here as an int and go straight to
     * seekPlayerView; onInit registers this listener only when a mode service exists.
     */
    private IndexListener modeListener = this::seekPlayerView;
    /**
     * Set once in createPreviewViews and cleared in releaseResources; while null, every delegating
     * method below does nothing or returns its default (null, 0, false, or 1 for setVolume).
     */
    private EditorPlayerView playerView;

    /**
     * Receivers of PlayerEventListener's position and range callbacks; dispatch iterates over a
     * copy of this list, so a listener may add or remove listeners while being notified.
     */
    private ListenerList<PositionListener> observers = new ListenerList<>();

    // 是否暂停
    private boolean playerPaused = true;
    /**
     * Counts how many times handleEffectEvent has waited for the player to become ready;
     * handleClipEvent resets it to 0 before each effect operation, so the ten-attempt limit
     * applies per operation rather than for the controller's lifetime.
     */
    private int retryCount;
    /**
     * Gates position dispatch in onPointChanged; nothing in this class sets it to anything but
     * true.
     */
    private boolean observersEnabled = true;

    /**
     * setService(this) registers the controller itself as the PlayerService implementation, so
     * callers that reach the player service land in the methods below.
     */
    public EditorPlayerController(Context context, ViewLayer viewLayer, StageLayerHost view) {
        super(context, viewLayer, view);
        setService(this);
    }

    /**
     * The order matters: the player view must exist before the posted refreshRunnable and the
     * debounced subscribers touch playerView, and the engine listener must be added so a later
     * refresh request can load the project into that view.
     */
    @Override
    public void onInit() {
        super.onInit();
        if (getView().getModeService() != null) {
            getView().getModeService().addModeListener(modeListener);
        }
        createPreviewViews();

        // Posting defers refreshStreamSize onto the container's message queue, so the container's
        // width and height are read later rather than synchronously inside onInit.
        getView().getStageContainer().post(refreshRunnable);

        getView().getEngineService().addEditorListener(new EngineEventHandler());

        // The undo and redo buttons beside the player's controls step the engine's operation stack
        // (EngineService names its undo saveProject and its redo releaseEngine).
        final EngineService engine = getView().getEngineService();
        // The callbacks capture the final engine reference taken above, so undo calls saveProject
        // and redo calls releaseEngine on the engine service that was current at init time.
        undoRedoManager = new EditorUndoRedoManager();
        undoRedoManager.setCallback(new EditorUndoRedoManager.UndoRedoListener() {
            @Override
            public void onUndo() {
                engine.saveProject();
            }

            @Override
            public void onRedo() {
                engine.releaseEngine();
            }
        });
        // Both start disabled; each finished operation sets them from the stack (refreshUndoRedo).
        undoRedoManager.attach(getView().getHostActivity(), getView().getRootContentLayout());

        // Both subscriptions are set up at the end of onInit; a PublishSubject does not replay, so
        // any item sent to resumeSubject or playRequestSubject before this point is lost.
        scheduleEngineRefresh();
        scheduleHidePreview();
    }

    /**
     * Fed by onActivityResume and debounced for 250 ms in scheduleHidePreview, so only the last of
     * several quick resume signals leads to a stream rebuild.
     */
    private PublishSubject<Boolean> resumeSubject = PublishSubject.create();
    /**
     * Fed by resetPlayer and debounced for 50 ms in scheduleEngineRefresh; for example five
     * resetPlayer calls 10 ms apart produce a single refresh about 50 ms after the last one.
     */
    private PublishSubject<Boolean> playRequestSubject = PublishSubject.create();

    /**
     * After 250 ms with no newer resume signal, rebuildStream(false) runs on the main thread; the
     * error consumer is empty, so a failure ends up there instead of in RxJava's global error
     * handler.
     */
    private void scheduleHidePreview() {
        Disposable subscribe = resumeSubject.debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        playerView.rebuildStream(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * Runs the refresh on the main thread: the stream size is recomputed from the container first,
     * then the engine service resets the editor and the stage service resets the stage, each only
     * when present.
     */
    private void scheduleEngineRefresh() {
        Disposable subscribe = playRequestSubject.debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        refreshStreamSize();
                        if (getView() != null) {
                            if (getView().getEngineService() != null) {
                                getView().getEngineService().resetEditor();
                            }
                            if (getView().getStageService() != null) {
                                getView().getStageService().resetStage();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(subscribe);
    }


    @Override
    public void resetPlayer() {
        // Performs no reset itself; it only feeds playRequestSubject, so the real work happens in
        // scheduleEngineRefresh's subscriber after the 50 ms quiet period.
        playRequestSubject.onNext(true);
    }


    @Override
    public void setPlayerPosition(int position, boolean refresh) {
        // setPlayerPosition, seekWithSync and seekToTime all end in playerView.seekTo with the
        // same two arguments passed through unchanged.
        if (playerView != null) {
            playerView.seekTo(position, refresh);
        }
    }

    /**
     * Seek the player view to a specific position.
     *
     * @param position playback position
     */
    final void seekPlayerView(int position) {
        // Uses onExternalSeekChanged rather than seekTo, the same call setPlayerSpeed makes with
        // its flags.
        if (playerView != null) {
            playerView.onExternalSeekChanged(position);
        }
    }

    /**
     * 创建播放器主要功能区
     */
    private void createPreviewViews() {
        // If either container is missing, nothing is created and playerView stays null, which
        // turns every player delegate in this class into a no-op.
        ViewGroup stageContainer = getView().getStageContainer();
        RelativeLayout topContainer = getView().getTopContainer();

        if (stageContainer == null || topContainer == null) {
            return;
        }
        playerView = new EditorPlayerView(getView().getHostActivity());
        playerView.setPlayerExCallback(new PlayerEventListener());
        // Starts hidden; showPlayerView makes it visible only when the engine service reports
        // isEngineReady as false.
        playerView.setVisibility(View.GONE);
        // -1 for width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the player fills the
        // stage container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        stageContainer.addView(playerView, layoutParams);
        playerView.attachController(topContainer);


        // Button that opens the full preview screen; it is added to the stage container after the
        // player view, so in the default child drawing order it sits above the player.
        ImageView btnOpenPreviewRouter = new ImageView(getView().getHostActivity());
        HoverUtils.enableHoverTint(btnOpenPreviewRouter);

        btnOpenPreviewRouter.setBackgroundResource(R.drawable.shape_edit_preview_btn_bg);
        btnOpenPreviewRouter.setImageResource(R.drawable.ic_edit_video_preview_enter);
        // View.setForeground exists only from API 23 (M), so older devices get the button without
        // that foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnOpenPreviewRouter.setForeground(getView().getHostActivity().getResources().getDrawable(com.dordeno.vivacut.gallery.R.drawable.selector_common_selected_bg));
        }

        // A 49 dp square with 12 dp padding on every side leaves 25 dp for the icon; the rules
        // anchor it to the bottom-start corner with 7 dp margins from the start and bottom edges.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(49f), DimenUtils.dpToPx(49f));
        int padding = DimenUtils.dpToPx(12f);
        btnOpenPreviewRouter.setPadding(padding, padding, padding, padding);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        lp.setMargins(DimenUtils.dpToPx(7f), 0, 0, DimenUtils.dpToPx(7f));
        stageContainer.addView(btnOpenPreviewRouter, lp);

        // Taps go through ClickThrottle rather than a plain click listener, so rapid repeated taps
        // are throttled before reaching openPreviewRouter.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override
            public void onClick(View v) {
                openPreviewRouter();
            }
        }, btnOpenPreviewRouter);
    }


    /**
     * Hands the preview screen the current playback time (0 without a player view) and the
     * isPlaying flag; does nothing when the host or its activity is gone.
     */
    private void openPreviewRouter() {
        if (getView() != null && getView().getHostActivity() != null) {
            EditorNavigator.openPreview(getView().getHostActivity(), getPlayerCurrentTime(),
                    isPlaying());
        }
    }


    // 刷新streamSize
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshStreamSize();
        }
    };

    /**
     * The height is raised to at least EditorDimens.playerMinHeight before the engine's isInRange
     * check, so a container that reports height 0 is tested with the minimum height; the width is
     * used as is. The stream size is applied only when isInRange accepts the pair and the engine
     * returns a non-null stream size.
     */
    private void refreshStreamSize() {
        StageLayerHost view = getView();
        if (view == null) {
            return;
        }

        View stageContainer = view.getStageContainer();

        if (stageContainer != null) {
            int height = Math.max(stageContainer.getHeight(), EditorDimens.playerMinHeight);
            int width = stageContainer.getWidth();
            if (view.getEngineService().isInRange(width, height)) {
                VeMSize streamSize = view.getEngineService().getStreamSize();
                if (streamSize != null) {
                    applyStreamSize(streamSize, view.getEngineService().getSurfaceSize());
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        // Nulled right after release so later calls skip the released view instead of calling into
        // it.
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    /**
     * The player is uninitialised through updateStreamCloseState before it is hidden, and only
     * when it is not already GONE, so repeated hide requests do not uninitialise it twice.
     */
    public void hidePlayerView() {
        if (playerView != null && playerView.getVisibility() != View.GONE) {
            updateStreamCloseState();
            playerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes visibility; loading the project into the player happens in onRefreshRequested.
     */
    public void showPlayerView() {
        if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void play() {
        if (playerView != null) {
            playerView.play();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public VeMSize getSurfaceSize() {
        if (playerView != null) {
            return playerView.getSurfaceSize();
        }
        return null;
    }

    @Override
    public int getPlayerCurrentTime() {
        if (playerView != null) {
            return playerView.getPlayerCurrentTime();
        }
        return 0;
    }

    public void addPlayerEffect(QEffect effect) {
        if (playerView != null && effect != null) {
            playerView.addEffect(effect);
        }
    }

    public void removePlayerEffect(QEffect effect) {
        if (playerView != null && effect != null) {
            playerView.removeEffect(effect);
        }
    }

    /**
     * Returns false when the view, the effect or the bitmap is null, otherwise the view's own
     * result; handleEffectEvent's case 16 passes the operation's position as the bitmap type.
     */
    public boolean setEffectBitmap(QEffect effect, int bitmapType, QBitmap bitmap) {
        if (playerView != null && effect != null && bitmap != null) {
            return playerView.setEffectBitmap(effect, bitmapType, bitmap);
        }
        return false;
    }

    @Override
    public Bitmap getFrameBitmap(int width, int height) {
        if (playerView == null) {
            return null;
        }
        return playerView.captureFrame(width, height);
    }

    /**
     * Returns 1 when there is no player view; otherwise the value the view's setVolume reports.
     */
    @Override
    public int setVolume(int volume) {
        if (playerView == null) {
            return 1;
        }
        return playerView.setVolume(volume);
    }

    /**
     * Hands the bitmap to the view's setClipBitmap for the given clip; false without a view.
     */
    @Override
    public boolean captureFrame(QClip clip, QBitmap bitmap) {
        if (playerView == null) {
            return false;
        }
        return playerView.setClipBitmap(clip, bitmap);
    }

    @Override
    public void setPlayerLooping(boolean loop) {
        if (playerView != null) {
            playerView.updateControllerState(loop);
        }
    }

    @Override
    public boolean isPlayerReady() {
        if (playerView != null) {
            return playerView.isPlayerReady();
        }
        return false;
    }

    @Override
    public RelativeLayout getPreviewLayout() {
        if (playerView != null) {
            return playerView.getPreviewLayout();
        }
        return null;
    }

    @Override
    public RelativeLayout getSurfaceLayout() {
        if (playerView != null) {
            return playerView.getSurfaceLayout();
        }
        return null;
    }

    @Override
    public void seekWithSync(int time, boolean auto) {
        if (playerView != null) {
            playerView.seekTo(time, auto);
        }
    }

    @Override
    public void setPlayerRange(int position, int duration, boolean auto) {
        if (playerView != null) {
            playerView.setPlayRange(position, duration, auto);
        }
    }

    /**
     * Unlike setPlayerRange, this calls setPlayRangeAndStart and passes the option through
     * unchanged.
     */
    @Override
    public void seekPlayer(int position, int duration, boolean auto, int option) {
        if (playerView != null) {
            playerView.setPlayRangeAndStart(position, duration, auto, option);
        }
    }

    private void applyStreamSize(VeMSize size, VeMSize surfaceSize) {
        if (playerView != null) {
            playerView.updatePreviewSize(size, surfaceSize);
        }
    }

    /**
     * Every caller in this class passes 1 as the flag; it rebuilds the player at the given time
     * with rebuildPlayer's third argument fixed to true, and is used wherever an operation needs a
     * rebuild instead of a plain seekToTime.
     */
    private void seekAndRefresh(int flag, int time) {
        applyPlayerState(flag, time, true);
    }

    private void applyPlayerState(int state, int time, boolean boolOne) {
        if (playerView != null) {
            playerView.rebuildPlayer(state, time, boolOne);
        }
    }

    private void seekToTime(int time, boolean auto) {
        if (playerView != null) {
            playerView.seekTo(time, auto);
        }
    }

    /**
     * Stream close is enabled only when the engine service currently has a storyboard; the player
     * is then uninitialised. Called before hiding the view and before onRefreshRequested loads a
     * project.
     */
    private void updateStreamCloseState() {
        QStoryboard storyboard = null;
        if (getView() != null && getView().getEngineService() != null && getView().getEngineService().getStoryboard() != null) {
            storyboard = getView().getEngineService().getStoryboard();
        }
        if (playerView != null) {
            playerView.setStreamCloseEnable(storyboard != null);
            playerView.unInitPlayer();
        }
    }

    /**
     * Per-clip refresh: the view updates the effect for one clip index with the given update type.
     */
    private void updateEffectAt(int index, int operationType, QEffect effect) {
        if (playerView != null) {
            playerView.refreshClipEffect(index, operationType, effect);
        }
    }

    /**
     * Storyboard-level refresh, used by handleEffectEvent and by the clip helpers that act on the
     * whole track; effect may be null, as with types 5 and 6.
     */
    private void updateEffectInTrack(int operationType, QEffect effect) {
        if (playerView != null) {
            playerView.refreshStoryboardEffect(operationType, effect);
        }
    }

    /**
     * Called after almost every effect update, so the pushed change is redrawn on the player.
     */
    private void refreshPlayerEffects() {
        if (playerView != null) {
            playerView.refreshDisplay();
        }
    }

    /**
     * Pauses playback before telling the view a touch seek is starting, so the player is not
     * running while the user drags.
     */
    @Override
    public void enablePlayer() {
        pause();
        if (playerView != null) {
            playerView.onTouchSeekStart();
        }
    }

    @Override
    public void setPlayerSpeed(int flags) {
        if (playerView != null) {
            playerView.onExternalSeekChanged(flags);
        }
    }

    @Override
    public void disablePlayer() {
        if (playerView != null) {
            playerView.onPlayerIdle();
        }
    }

    /**
     * showPlayerControls saves and stops the stream; hidePlayerControls rebuilds it with
     * rebuildStream(false), the same call the debounced resume makes.
     */
    @Override
    public void showPlayerControls() {
        if (playerView != null) {
            playerView.saveAndStopStream();
        }
    }

    @Override
    public void hidePlayerControls() {
        if (playerView != null) {
            playerView.rebuildStream(false);
        }
    }

    /**
     * Added listeners get range changes whenever the host activity is alive, but position changes
     * only outside edit mode and while observersEnabled is true.
     */
    @Override
    public void addPlayerListener(PositionListener listener) {
        observers.addObserver(listener);
    }

    @Override
    public void removePlayerListener(PositionListener listener) {
        observers.removeObserver(listener);
    }


    /**
     * Registered with the storyboard helper in onRefreshRequested; every edit event re-evaluates
     * player visibility through applyClipChange.
     */
    private EditEventListener streamListener = operation -> applyClipChange(operation);


    @Override
    public void setPlayerMuted(boolean muted) {
        // The flag is stored in playerPaused, the same field onActivityPause sets and
        // onActivityResume reads to decide whether to rebuild the stream.
        this.playerPaused = muted;
    }

    @Override
    public void muteAudio() {
        // muteAudio and unmuteAudio forward to the view's showWaterMark and hideWaterMark.
        if (playerView != null) {
            playerView.showWaterMark();
        }
    }

    @Override
    public void unmuteAudio() {
        if (playerView != null) {
            playerView.hideWaterMark();
        }
    }

    @Override
    public void setStoryboard(QStoryboard storyboard) {
        if (playerView != null) {
            playerView.setStoryboard(storyboard);
        }
    }

    @Override
    public boolean isPlaying() {
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    /**
     * Added as a clip-model observer in onRefreshRequested; applies the same visibility rule as
     * streamListener.
     */
    private ClipEvent effectListener = operation -> syncPlayStateFromEngine(operation);

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Marks the player paused so the next resume may rebuild the stream, then aborts the
        // player, telling it whether the activity is finishing.
        playerPaused = true;
        if (playerView != null) {
            playerView.abortPlayer(getView().getHostActivity().isFinishing());
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // A rebuild is requested only when the player was paused, the project is not reported
        // modified and a view exists; it goes through resumeSubject, so rebuildStream(false) runs
        // 250 ms later on the main thread.
        boolean isDirty = getView().getEngineService().isProjectModified();
        if (playerPaused && !isDirty && playerView != null) {
            resumeSubject.onNext(true);
        }
    }

    /**
     * When the engine service reports isEngineReady, the view is hidden and uninitialised through
     * hidePlayerView; otherwise it is shown. Returns at once when no host view is attached.
     */
    void applyClipChange(EditOperation editOperation) {
        if (!hasView()) {
            return;
        }
        if (getView().getEngineService().isEngineReady()) {
            hidePlayerView();
        } else {
            showPlayerView();
        }
    }

    /**
     * Same visibility rule as applyClipChange, reached through effectListener instead of
     * streamListener.
     */
    private void syncPlayStateFromEngine(EditOperation editOperation) {
        if (!hasView()) {
            return;
        }
        if (getView().getEngineService().isEngineReady()) {
            hidePlayerView();
        } else {
            showPlayerView();
        }
    }

    /**
     * Dispatches a finished engine operation by its operation code: 1 is cast to ClipCommand for
     * handleEditorAction, 0 is cast to EffectOperation for handleEffectEvent, 2 rebuilds the
     * player at the current time, and any other code is ignored. Reached from engineStateListener
     * after the undo and redo buttons are refreshed.
     */
    void handleClipEvent(EditOperation editOperation) {
        if (!hasView()) {
            return;
        }

        if (editOperation.getOperationCode() == 1) {
            // A clip operation with needsRefresh skips all command-specific handling and rebuilds
            // the player at the current time.
            if (editOperation.needsRefresh) {
                seekAndRefresh(1, getPlayerCurrentTime());
                return;
            }
            ClipCommand command = (ClipCommand) editOperation;
            // Command type 1 while the engine reports ready is not applied to the player: the
            // engine state observable is subscribed with no-op handlers, a RemoveClipCommand is
            // released, matching the release done in handleEditorAction's type-1 branch, and the
            // method returns.
            if (command.getCommandType() == 1 && getView().getEngineService().isEngineReady()) {
                Disposable disposable = getView().getEngineService().getEngineStateObservable().subscribe(EditorPlayerController::ignoreBoolean, EditorPlayerController::ignoreError);
                compositeDisposable.add(disposable);
                if (editOperation instanceof RemoveClipCommand) {
                    ((RemoveClipCommand) editOperation).release();
                }
                return;
            }
            handleEditorAction(command);
        } else if (editOperation.getOperationCode() == 0) {
            // Reset here so handleEffectEvent's wait for the player gets its full ten attempts for
            // this operation.
            retryCount = 0;
            EffectOperation effectOp = (EffectOperation) editOperation;
            // Op types 1 and 40 get the same early exit as clip type 1 when the engine is ready,
            // releasing the operation when it is a ReleasableOperation or an EffectGroupCommand
            // respectively.
            if (effectOp.getOpType() == 1 && getView().getEngineService().isEngineReady()) {
                Disposable disposable = getView().getEngineService().getEngineStateObservable().subscribe(EditorPlayerController::ignoreFlag, EditorPlayerController::ignoreThrowable);
                compositeDisposable.add(disposable);
                if (editOperation instanceof ReleasableOperation) {
                    ((ReleasableOperation) editOperation).release();
                }
                return;
            } else if (effectOp.getOpType() == 40 && getView().getEngineService().isEngineReady()) {
                Disposable disposable = getView().getEngineService().getEngineStateObservable().subscribe(EditorPlayerController::ignoreResult, EditorPlayerController::ignoreFailure);
                compositeDisposable.add(disposable);
                if (editOperation instanceof EffectGroupCommand) {
                    ((EffectGroupCommand) editOperation).release();
                }
                return;
            }
            handleEffectEvent(effectOp);
        } else if (editOperation.getOperationCode() == 2) {
            seekAndRefresh(1, getPlayerCurrentTime());
        }
    }

    /**
     * Brings the player in line with one effect operation. It exits when the engine service
     * reports ready, rebuilds on needsRefresh, waits for the player, and moves only the play head
     * when the player's duration differs from the storyboard's. Otherwise the switch picks, per op
     * type, which effect to push and with which update type; branches that return do their own
     * refresh, the rest fall through to a single updateEffectInTrack and refreshDisplay at the
     * end.
     */
    private void handleEffectEvent(EffectOperation operation) {
        if (getView() == null || getView().getEngineService() == null) {
            return;
        }
        EngineService engineService = getView().getEngineService();

        if (engineService.isEngineReady()) {
            return;
        }
        if (operation.needsRefresh) {
            seekAndRefresh(1, getPlayerCurrentTime());
            return;
        }
        if (playerView != null) {
            // the player is not ready yet: retry a limited number of times
            if (!playerView.isPlayerReady()) {
                // Waits by blocking the calling thread for 40 ms and recursing, which reruns the
                // checks above: starting from 0, ten waits bring retryCount to 10 and the next
                // call gives up after about 400 ms in total, applying nothing for this operation.
                // An interrupt is printed and the retry still proceeds.
                if (retryCount < 10) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retryCount++;
                    handleEffectEvent(operation);
                }
                return;
            }

            // When the storyboard's duration differs from the player's, only the play head is
            // moved and no effect is pushed in this call.
            int duration = engineService.getStoryboard().getDuration();
            int playerDuration = playerView.getPlayerDuration();
            if (playerDuration != duration) {
                int playerCurrentTime = playerView.getPlayerCurrentTime();
                // Op type 6, or op type 3 whose operationType is normal: a longer storyboard seeks
                // to its end, e.g. 12000 against a player duration of 10000 seeks to 12000; a
                // shorter one seeks to the end of the effect's range, e.g. position 3000 and
                // length 2000 seek to 5000, and without range info nothing moves. Other op types
                // clamp the current time, e.g. 11000 against a duration of 9000 seeks to 9000.
                if (operation.getOpType() == 6 || (operation.getOpType() == 3 && operation.operationType == EngineWorker.OperationType.normal)) {
                    if (duration > playerDuration) {
                        // 依据项目时长与播放器时长得知, 此时播放头已经可能已经到了播放器末尾.
                        seekToTime(duration, false);
                    } else {
                        if (operation.getEffectInfo() != null && operation.getEffectInfo().getRange() != null) {
                            seekToTime(operation.getEffectInfo().getRange().getmPosition() + operation.getEffectInfo().getRange().getmTimeLength(), false);
                        }
                    }
                } else {
                    seekToTime(Math.min(playerCurrentTime, duration), false);
                }
                return;
            }
        }

        // Defaults for the shared update at the end; only case 0 with group id 1 keeps type 1,
        // every other branch that breaks sets type 2 or 6.
        int operationType = 1;
        QEffect effect = null;
        switch (operation.getOpType()) {
            case 0:
                // Like cases 4 to 6, this uses findEffect rather than getEffect; any other group
                // id sends a type-6 update with no effect.
                if (operation.getGroupId() == 1) {
                    effect = EffectUtils.findEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    break;
                }
                operationType = 6;
                break;
            // Same handling as case 40: a storyboard-wide type-6 update with no effect, a display
            // refresh, then the operation is released when it is a ReleasableOperation.
            case 1:
                updateEffectInTrack(6, null);
                refreshPlayerEffects();
                if (operation instanceof ReleasableOperation) {
                    ((ReleasableOperation) operation).release();
                }
                return;
            // No storyboard-level update here: an enabled FlaggedEffect is added straight to the
            // player, a disabled one is removed and the display refreshed.
            case 17:
                if (playerView != null) {
                    if (((FlaggedEffect) operation).isEnabled()) {
                        playerView.addEffect(operation.getEffect());
                    } else {
                        playerView.removeEffect(operation.getEffect());
                        refreshPlayerEffects();
                    }
                }
                return;
            case 18:
                // Nothing is shown while a normal operation has changed the range without applying
                // it; an operation that is not applicable only refreshes; otherwise the effect at
                // the group and index goes to the shared type-2 update.
                ClipRangeOperation clipRangeOperation = (ClipRangeOperation) operation;
                if (clipRangeOperation.isRangeChanged()
                        && operation.operationType == EngineWorker.OperationType.normal
                        && !clipRangeOperation.isRangeApplied()) {
                    return;
                }
                if (!clipRangeOperation.isApplicable()) {
                    refreshPlayerEffects();
                    return;
                }
                operationType = 2;
                effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                break;
            // These op types need no checks: the effect at the operation's group and index is
            // pushed through the shared update with type 2.
            case 35:
            case 36:
            case 41:
            case 42:
            case 43:
            case 44:
                operationType = 2;
                effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                break;
            // A StateEffect with state -1 does nothing, 1 only refreshes, and any other state
            // pushes the effect with type 2 before refreshing; an operation that is not a
            // StateEffect does nothing.
            case 2:
                if (operation instanceof StateEffect) {
                    int state = ((StateEffect) operation).getState();
                    if (state == -1) {
                        return;
                    } else if (state == 1) {
                        refreshPlayerEffects();
                    } else {
                        updateEffectInTrack(2, EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                        refreshPlayerEffects();
                    }
                }
                return;
            case 3:
                // Only groups that ClipCacheFactory reports as cache groups are handled here.
                // After the type-2 update the refresh is skipped when property 4199 of the effect
                // reads as Boolean true; a missing property still refreshes. seekToKeyframe then
                // runs even when the effect is null.
                if (!ClipCacheFactory.isCacheGroup(operation.getGroupId())) {
                    return;
                }

                effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                if (effect != null) {
                    updateEffectInTrack(2, effect);
                    Object elemCount = effect.getProperty(4199);
                    if (elemCount == null || !((Boolean) elemCount)) {
                        refreshPlayerEffects();
                    }
                }
                seekToKeyframe(operation);
                return;
            case 13:
                // The effect is pushed only when the transform actually changed; the display is
                // refreshed in both cases.
                if (((ClipTransformOperation) operation).isTransformed()) {
                    effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    updateEffectInTrack(2, effect);
                }
                refreshPlayerEffects();
                return;
            case 4:
            case 5:
            case 6:
                // seekToKeyframe acts only on op type 6 among these three; types 4 and 5 just get
                // the found effect pushed with type 2.
                effect = EffectUtils.findEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                seekToKeyframe(operation);
                operationType = 2;
                break;
            case 7:
            // Op types 7 and 22 leave the player untouched.
            case 22:
                return;
            case 8:
                // With the curve enabled the effect goes to the shared type-2 update; otherwise
                // the display is only refreshed.
                LayerEffect layer = (LayerEffect) operation;
                if (layer.isCurveEnabled()) {
                    effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    operationType = 2;
                } else {
                    refreshPlayerEffects();
                    return;
                }
                break;
            case 9:
            case 10:
                // A non-cache group falls back to a storyboard-wide type-6 update with no effect;
                // a cache group pushes its specific effect with type 2.
                if (!ClipCacheFactory.isCacheGroup(operation.getGroupId())) {
                    operationType = 6;
                } else {
                    effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    operationType = 2;
                }
                break;
            case 11:
                // Cases 11, 27 and 29 look the effect up through ClipCacheFactory.getEffect rather
                // than EffectUtils, then push it with type 2 and refresh.
                updateEffectInTrack(2, ClipCacheFactory.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                refreshPlayerEffects();
                return;
            case 12:
            case 14:
                refreshPlayerEffects();
                return;
            case 15:
                // Only a MaskEffect is handled: the effect is pushed when its config is enabled,
                // and the display is refreshed in both cases.
                if (operation instanceof MaskEffect) {
                    if (((MaskEffect) operation).isConfigEnabled()) {
                        updateEffectInTrack(2, EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                        LogUtils.d("Mask", "\u8499\u7248mask==\u5237\u65b0effect");
                    }
                    refreshPlayerEffects();
                }
                return;
            case 16:
                // The bitmap operation's position is passed as the bitmap type; the boolean result
                // is ignored and no refresh follows.
                QEffect bitmapEffect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                BitmapOperation bitmapOperation = (BitmapOperation) operation;
                setEffectBitmap(bitmapEffect, bitmapOperation.getPosition(), bitmapOperation.getBitmap());
                return;
            // FilterEffectOperation and EffectStyleCommand each supply a mode flag and a second
            // flag; any other class does nothing. In pairwise mode the operation's own effect is
            // taken off the player, every other index of its group is pushed with type 2, the
            // display is refreshed and the effect is added back, e.g. with 4 effects and index 1,
            // indices 0, 2 and 3 are pushed. Otherwise only the operation's own index is pushed,
            // and only when the second flag is false.
            case 19:
            case 31:
                boolean pairwiseMode;
                boolean paramBased;

                if (operation instanceof FilterEffectOperation) {
                    FilterEffectOperation filterEffectOperation = (FilterEffectOperation) operation;
                    pairwiseMode = filterEffectOperation.getFilterParams().isEnabled();
                    paramBased = filterEffectOperation.isNeedsUpdate();
                } else if (operation instanceof EffectStyleCommand) {
                    EffectStyleCommand effectStyleCommand = (EffectStyleCommand) operation;
                    pairwiseMode = effectStyleCommand.isBatch();
                    paramBased = effectStyleCommand.isCreated();
                } else {
                    return;
                }

                if (pairwiseMode) {
                    removePlayerEffect(operation.getEffect());
                    int effectCount = EffectUtils.getEffectCount(getView().getEngineService().getStoryboard(), operation.getGroupId());
                    if (effectCount > 0) {
                        for (int i = 0; i < effectCount; i++) {
                            if (i != operation.getIndex()) {
                                applyClipEffect(i, operation.getGroupId());
                            }
                        }
                    }
                } else if (!paramBased) {
                    applyClipEffect(operation.getIndex(), operation.getGroupId());
                }
                refreshPlayerEffects();
                if (pairwiseMode) {
                    addPlayerEffect(operation.getEffect());
                }
                return;
            case 20:
                // An applied insert pushes its effect here and again through the shared tail,
                // because operationType becomes 2 with the same effect; a non-applied one gets a
                // type-6 update with no effect.
                if (((EffectInsertCommand) operation).isApplied()) {
                    effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    updateEffectInTrack(2, effect);
                    operationType = 2;
                } else {
                    operationType = 6;
                }
                refreshPlayerEffects();
                break;
            case 21:
            case 24:
                refreshPlayerEffects();
                return;
            case 25:
                // Only a redo pushes the effect and refreshes; normal operations of this type
                // leave the player unchanged.
                if (operation.operationType == EngineWorker.OperationType.redo) {
                    effect = EffectUtils.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex());
                    updateEffectInTrack(2, effect);
                    refreshPlayerEffects();
                }
                return;
            case 26:

                // Operations that are not normal refresh first; every operation of this type then
                // gets the shared type-6 update with no effect.
                if (operation.operationType != EngineWorker.OperationType.normal) {
                    refreshPlayerEffects();
                }
                operationType = 6;
                break;
            case 27:
                updateEffectInTrack(2, ClipCacheFactory.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                refreshPlayerEffects();
                return;
            case 29:
                updateEffectInTrack(2, ClipCacheFactory.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                refreshPlayerEffects();
                return;
            // 37 ,38 都需要刷新
            case 37:
            case 38:
                refreshPlayerEffects();
                return;
            case 40:
                // Same handling as case 1, but the operation is released when it is an
                // EffectGroupCommand.
                updateEffectInTrack(6, null);
                refreshPlayerEffects();
                if (operation instanceof EffectGroupCommand) {
                    ((EffectGroupCommand) operation).release();
                }
                return;
            case 30:
                // Both the operation's index and the ShiftOperation's target index are pushed, so
                // both positions in the group get their current effects.
                updateEffectInTrack(2, ClipCacheFactory.getEffect(engineService.getStoryboard(), operation.getGroupId(), operation.getIndex()));
                updateEffectInTrack(2, ClipCacheFactory.getEffect(engineService.getStoryboard(), operation.getGroupId(), ((ShiftOperation) operation).getTargetIndex()));
                refreshPlayerEffects();
                return;
            case 32:
                // Cases 32 and 33 push the clip effect only on their condition, refresh, and then
                // also get the shared type-6 update and a second refresh.
                if (((ColorCurveEffect) operation).isSourceReady()) {
                    applyClipEffect(operation.getIndex(), operation.getGroupId());
                }
                refreshPlayerEffects();
                operationType = 6;
                break;
            case 33:
                if (((ColorCurveOperation) operation).getSubItemAdded()) {
                    applyClipEffect(operation.getIndex(), operation.getGroupId());
                }
                refreshPlayerEffects();
                operationType = 6;
                break;
            case 34:
                // The effect is removed now and added back later through playerView.post rather
                // than in this call; without a player view nothing is re-added.
                removePlayerEffect(operation.getEffect());
                if (playerView != null) playerView.post(() -> applyEffectChange(operation));
                operationType = 6;
                break;
            default:
                operationType = 6;
                break;
        }

        // Shared tail for every branch that breaks out of the switch rather than returning.
        updateEffectInTrack(operationType, effect);
        refreshPlayerEffects();

    }

    /**
     * Target of the post in case 34; puts the operation's effect back on the player.
     */
    void applyEffectChange(EffectOperation editOperation) {
        addPlayerEffect(editOperation.getEffect());
    }

    /**
     * Moves the play head for normal operations with range info only. Op type 6 (cast to
     * PlayerEvent) goes one unit past the range start when isLayerMove is set, else to the range's
     * last unit; op type 3 with needsStoryboard does the same, keyed on
     * KeyFrameOperation.isForward. For example position 1000 and length 500 give 1001 or 1499.
     */
    private void seekToKeyframe(EffectOperation effOp) {
        if (effOp.getOpType() == 6) {
            if (effOp.operationType == EngineWorker.OperationType.normal) {
                if (getView() != null
                        && getView().getPlayerService() != null
                        && effOp.getEffectInfo() != null
                        && effOp.getEffectInfo().getRange() != null) {
                    PlayerEvent playerEvent = (PlayerEvent) effOp;

                    int position = effOp.getEffectInfo().getRange().getmPosition();
                    int finalRange = position + effOp.getEffectInfo().getRange().getmTimeLength();
                    if (playerEvent.isLayerMove()) {
                        position++;
                    } else {
                        position = finalRange - 1;
                    }
                    getView().getPlayerService().seekWithSync(position, false);
                    final int finalPosition = position;
                    // The timeline progress is set to the same position on BackgroundExecutor, and
                    // the view and its services are checked again there because the task runs
                    // later on another thread.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null
                                    && getView().getBoardService() != null
                                    && getView().getBoardService().getTimelineService() != null) {
                                getView().getBoardService().getTimelineService().setProgress(finalPosition);
                            }
                        }
                    });

                }
            }
        } else if (effOp.getOpType() == 3 && effOp.needsStoryboard()) {
            if (effOp.operationType == EngineWorker.OperationType.normal) {
                if (getView() != null
                        && getView().getPlayerService() != null
                        && effOp.getEffectInfo() != null
                        && effOp.getEffectInfo().getRange() != null) {
                    KeyFrameOperation keyFrameOperation = (KeyFrameOperation) effOp;
                    int position = effOp.getEffectInfo().getRange().getmPosition();
                    int finalRange = position + effOp.getEffectInfo().getRange().getmTimeLength();
                    if (keyFrameOperation.isForward()) {
                        position++;
                    } else {
                        position = finalRange - 1;
                    }
                    getView().getPlayerService().seekWithSync(position, false);
                    final int finalPosition = position;
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null
                                    && getView().getBoardService() != null
                                    && getView().getBoardService().getTimelineService() != null) {
                                getView().getBoardService().getTimelineService().setProgress(finalPosition);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Applies a finished clip command to the player by command type; types with no case do
     * nothing. Branches either seek to a computed time, rebuild through seekAndRefresh, or push
     * specific clip effects and refresh the display.
     */
    private void handleEditorAction(ClipCommand command) {

        int type = command.getCommandType();
        switch (type) {
            case 0:
                // Inserts reapply the stream size first, then rebuild at the current time, or for
                // an EDITOR_INSERT at the value findClipIndex returns for the command's clip
                // index.
                applyStreamSize(getView().getEngineService().getStreamSize(), getView().getEngineService().getSurfaceSize());
                int position = 0;
                if (playerView != null) position = playerView.getPlayerCurrentTime();
                if (command instanceof InsertClipsCommand) {
                    if (((InsertClipsCommand) command).getInsertType() == InsertType.EDITOR_INSERT) {
                        if (getView() != null
                                && getView().getEngineService() != null
                                && getView().getEngineService().getClipModel() != null) {
                            int clipIndex = command.getClipIndex();
                            position = getView().getEngineService().getClipModel().findClipIndex(clipIndex, true);
                        }
                    }
                }
                seekAndRefresh(1, position);
                break;
            case 1:
            case 2:
            case 3:
                // The target starts as the current time. A trim (type 3) with a clip index inside
                // the timeline's clip list targets the trimmed edge instead: the clip start when
                // trimming forward, otherwise its last unit, e.g. start 2000 and length 1000 give
                // 2999. The result is then clamped to the storyboard duration.
                int value = getPlayerCurrentTime();
                if (command.getCommandType() == 3) {
                    TrimClipCommand trimClipCommand = (TrimClipCommand) command;
                    int clipIndex = trimClipCommand.getClipIndex();
                    if (getView() != null && getView().getBoardService() != null
                            && getView().getBoardService().getTimelineService() != null &&
                            getView().getBoardService().getTimelineService().getClipBeans() != null
                            && clipIndex >= 0 && clipIndex < getView().getBoardService().getTimelineService().getClipBeans().size()) {
                        ClipBean clipBean = getView().getBoardService().getTimelineService().getClipBeans().get(clipIndex);
                        if (trimClipCommand.isForward()) {
                            value = (int) clipBean.start;
                        } else {
                            value = (int) (clipBean.start + clipBean.length - 1);
                        }
                    }
                }
                QStoryboard storyboard = getView().getEngineService().getStoryboard();
                if (storyboard != null && value > storyboard.getDuration()) {
                    value = storyboard.getDuration();
                }
                // Removals rebuild when the command's state is non-zero or needsRefresh is set,
                // and otherwise only seek; the command is released on every path and the method
                // returns before the shared seek below.
                if (command.getCommandType() == 1) {
                    RemoveClipCommand clipCommand = (RemoveClipCommand) command;
                    if (clipCommand.getState() != 0) {
                        seekAndRefresh(1, value);
                    } else if (command.needsRefresh) {
                        seekAndRefresh(1, value);
                    } else {
                        seekToTime(value, false);
                    }
                    clipCommand.release();
                    return;
                }
                if (command.needsRefresh) {
                    seekAndRefresh(1, value);
                } else {
                    seekToTime(value, false);
                }
                break;
            case 4:
                // Outside pairwise mode the player seeks to the start of the transition's range;
                // in pairwise mode it re-seeks the current time.
                TransitionOperation operation = (TransitionOperation) command;
                if (!operation.isPairwiseMode()) {
                    VeRange range = operation.getRange();
                    if (range != null) {
                        int rangeStart = range.getmPosition();
                        seekToTime(rangeStart, false);
                        BaseStage stageView = getView().getStageService().getLastStageView();
                        // The player's range is set to the transition's range, with auto true,
                        // only when the top stage or its right operate stage is a TransitionStage
                        // and the operation is normal.
                        if ((stageView instanceof TransitionStage || stageView.rightOperateStage instanceof TransitionStage)
                                && operation.operationType == EngineWorker.OperationType.normal) {
                            setPlayerRange(rangeStart, range.getmTimeLength(), true);
                        }
                    }
                } else {
                    seekToTime(getPlayerCurrentTime(), false);
                }
                break;
            case 5:
                // A param-based filter in pairwise mode sends a storyboard-wide type-5 update via
                // refreshAfterUndo; a param-based one otherwise re-pushes the clip's effects via
                // applyClipKeyframes. The display is refreshed in all cases.
                FilterOperation filterOperation = (FilterOperation) command;
                if (filterOperation.isParamBased()) {
                    if (filterOperation.isPairwiseMode()) {
                        refreshAfterUndo();
                    } else {
                        applyClipKeyframes(filterOperation.getClipIndex());
                    }
                }
                refreshPlayerEffects();
                break;
            case 6:
            case 22:
            case 23:
            case 12:
            case 13:
                // These command types only re-seek the player to its current time.
                seekToTime(getPlayerCurrentTime(), false);
                break;
            case 7:
                // Steps back one unit, never below 0: 500 seeks to 499, 0 stays at 0.
                seekToTime(Math.max(getPlayerCurrentTime() - 1, 0), false);
                break;
            case 8:
                // Reapplies the stream size, resizes the player's display and asks the storyboard
                // helper to refresh the storyboard.
                applyStreamSize(getView().getEngineService().getStreamSize(), getView().getEngineService().getSurfaceSize());
                if (playerView != null) {
                    playerView.resizeDisplay();
                }
                getView().getEngineService().getStoryboardHelper().refreshStoryboard();
                break;
            case 11:
                refreshPlayerEffects();
                break;
            case 14:
                // A sub-item add pushes the clip's start effect; in pairwise mode every other clip
                // also gets its start effect (only on add) and its end effect. The display is
                // refreshed in all cases.
                ChangeClipSpeedCommand clipSpeedOperation = (ChangeClipSpeedCommand) command;
                if (clipSpeedOperation.getSubItemAdded()) {
                    applyClipStartProperty(clipSpeedOperation.getClipIndex());
                }
                if (clipSpeedOperation.isPairwiseMode()) {
                    if (clipSpeedOperation.getSubItemAdded()) {
                        applyOtherClipsStart(clipSpeedOperation.getClipIndex());
                    }
                    applyOtherClipsEnd(clipSpeedOperation.getClipIndex());
                }
                refreshPlayerEffects();
                break;
            case 15:
                ChangeClipPositionCommand changeClipPositionCommand = (ChangeClipPositionCommand) command;
                // Re-seeks the current time only when the clip position actually changed.
                if (changeClipPositionCommand.isPositionChanged())
                    seekToTime(getPlayerCurrentTime(), false);
                break;
            case 17:
                ChangeBackgroundCommand backgroundCommand = (ChangeBackgroundCommand) command;
                // Only a changed background touches effects: clearing sends a storyboard-wide
                // type-5 update, otherwise the effect ClipRangeUtils returns for the clip with -10
                // and 0 is refreshed with type 6. The display is refreshed in all cases.
                if (backgroundCommand.isBackgroundChanged()) {
                    if (backgroundCommand.isClearBackground()) {
                        updateEffectInTrack(5, null);
                    } else {
                        QEffect clipBgEffect = ClipRangeUtils.getClipEffect(EffectUtils.getClipAt(getView().getEngineService().getStoryboard(),
                                backgroundCommand.getClipIndex()), -10, 0);
                        updateEffectAt(backgroundCommand.getClipIndex(), 6, clipBgEffect);
                    }
                }
                refreshPlayerEffects();
                break;

            case 18:
                ChangeClipEffectsCommand effectOperation = (ChangeClipEffectsCommand) command;
                // A change that is not applicable re-pushes the clip's effect from getClipEffect
                // with -10 and 0, using type 2.
                if (!effectOperation.isApplicable()) {
                    int clipIndex = effectOperation.getClipIndex();
                    QClip clipAt = EffectUtils.getClipAt(getView().getEngineService().getStoryboard(), clipIndex);
                    updateEffectAt(clipIndex, 2, ClipRangeUtils.getClipEffect(clipAt, -10, 0));
                }
                refreshPlayerEffects();
                break;
            case 19:
                seekToTime(getPlayerCurrentTime(), false);
                break;
            case 24:
                ChangeColorCurveCommand colorCurveCommand = (ChangeColorCurveCommand) command;
                // Start and end effects are pushed independently, on the sub-item flag and the
                // curve-changed flag respectively.
                if (colorCurveCommand.getSubItemAdded()) {
                    applyClipStartProperty(colorCurveCommand.getClipIndex());
                }
                if (colorCurveCommand.isCurveChanged()) {
                    applyClipEndProperty(colorCurveCommand.getClipIndex());
                }
                refreshPlayerEffects();
                break;
            case 25:
                ChangeKeyFrameCurveCommand keyFrameCurveCommand = (ChangeKeyFrameCurveCommand) command;
                if (keyFrameCurveCommand.getSubItemAdded()) {
                    applyClipEndProperty(keyFrameCurveCommand.getClipIndex());
                }
                refreshPlayerEffects();
                break;
            case 26:
                applyClipKeyframes(command.getClipIndex());
                refreshPlayerEffects();
                break;
            case 27:
                ResolutionOperation resolutionOperation = (ResolutionOperation) command;
                // An fps-only change rebuilds the player with the new fps and returns without
                // resizing; any other change reapplies the stream size and resizes the display.
                if (resolutionOperation == null || playerView == null) {
                    return;
                }
                if (resolutionOperation.isFpsOnly()) {
                    playerView.setFpsAndRebuild(resolutionOperation.getFps());
                    return;
                }
                applyStreamSize(getView().getEngineService().getStreamSize(), getView().getEngineService().getSurfaceSize());
                playerView.resizeDisplay();
                break;
            case 30:
                ChangeCurveSpeedCommand curveSpeedCommand = (ChangeCurveSpeedCommand) command;
                // A negative position means no seek; isPreview is passed as seekTo's second
                // argument.
                if (curveSpeedCommand.getPosition() >= 0) {
                    seekToTime(curveSpeedCommand.getPosition(), curveSpeedCommand.isPreview());
                }
                break;
        }
    }

    /**
     * Pushes, with type 2, the effect ClipRangeUtils returns for this clip with 105 and 0;
     * applyClipEndProperty does the same with 106.
     */
    private void applyClipStartProperty(int clipIndex) {
        if (getView() != null && getView().getEngineService() != null) {
            QClip clip = EffectUtils.getClipAt(getView().getEngineService().getStoryboard(), clipIndex);
            updateEffectAt(clipIndex, 2, ClipRangeUtils.getClipEffect(clip, 105, 0));
        }
    }

    private void applyClipEndProperty(int clipIndex) {
        if (getView() != null && getView().getEngineService() != null) {
            QClip clip = EffectUtils.getClipAt(getView().getEngineService().getStoryboard(), clipIndex);
            updateEffectAt(clipIndex, 2, ClipRangeUtils.getClipEffect(clip, 106, 0));
        }
    }

    /**
     * Visits every clip except clipIndex and skips null clips, e.g. with 3 clips and clipIndex 1
     * it pushes start effects for clips 0 and 2.
     */
    private void applyOtherClipsStart(int clipIndex) {
        if (getView() != null && getView().getEngineService() != null) {
            int count = EffectUtils.getClipCount(getView().getEngineService().getStoryboard());
            for (int i = 0; i < count; i++) {
                if (i != clipIndex) {
                    QClip clip = EffectUtils.getClipAt(getView().getEngineService().getStoryboard(), i);
                    if (clip != null) updateEffectAt(i, 2, ClipRangeUtils.getClipEffect(clip, 105, 0));
                }
            }
        }
    }

    /**
     * Same walk as applyOtherClipsStart, but through applyClipEndProperty, which fetches each clip
     * itself.
     */
    private void applyOtherClipsEnd(int clipIndex) {
        if (getView() != null && getView().getEngineService() != null) {
            int count = EffectUtils.getClipCount(getView().getEngineService().getStoryboard());
            for (int i = 0; i < count; i++) {
                if (i != clipIndex) {
                    applyClipEndProperty(i);
                }
            }
        }
    }

    /**
     * Sends only a storyboard-wide type-5 update with no effect; the caller refreshes the display
     * afterwards.
     */
    private void refreshAfterUndo() {
        updateEffectInTrack(5, null);
    }

    /**
     * Pushes, with type 2, the clip's effect for 2 at index 0 when present, then each effect the
     * clip has under 80 in index order, skipping nulls.
     */
    private void applyClipKeyframes(int index) {
        if (getView() != null && getView().getEngineService() != null) {
            QClip clip = EffectUtils.getClipAt(getView().getEngineService().getStoryboard(), index);
            QEffect brightnessEffect = ClipRangeUtils.getClipEffect(clip, 2, 0);
            if (brightnessEffect != null) {
                updateEffectAt(index, 2, brightnessEffect);
            }
            int clipEffectCount = EffectUtils.getEffects(clip, 80).size();
            if (clipEffectCount > 0) {
                for (int i = 0; i < clipEffectCount; i++) {
                    QEffect effect = ClipRangeUtils.getClipEffect(clip, 80, i);
                    if (effect != null) {
                        updateEffectAt(index, 2, effect);
                    }
                }
            }
        }
    }

    /**
     * Pushes the storyboard effect at the group and index with type 2, even when the lookup
     * returns null.
     */
    private void applyClipEffect(int index, int groupId) {
        if (getView() != null && getView().getEngineService() != null) {
            QEffect effectAt = EffectUtils.getEffect(getView().getEngineService().getStoryboard(), groupId, index);
            updateEffectInTrack(2, effectAt);
        }
    }

    /**
     * Installed as the player view's callback in createPreviewViews; relays the view's
     * notifications to the registered PositionListeners.
     */
    private class PlayerEventListener implements PlayerPositionListener {
        /**
         * Position changes reach listeners only when observersEnabled is true, edit mode is off
         * and at least one listener is registered.
         */
        @Override
        public void onPointChanged(int position, Point point) {
            // 非编辑模式下才通知api层位置变更
            if (observersEnabled && !isEditMode() && observers.hasObservers()) {
                // Iterating over a copy keeps the loop valid if a listener adds or removes
                // listeners during the callback.
                for (PositionListener observer : new ArrayList<>(observers.getObservers())) {
                    observer.onPositionChanged(position, point);
                }
            }
        }

        /**
         * Returns early once the host activity is missing or finishing. Listeners are notified
         * first; then a first argument of 3 turns keep-screen-on on, 4 or 5 turn it off, and any
         * other value leaves it unchanged.
         */
        @Override
        public void onRangeChanged(int getIntel, int getLongestDuration, boolean getDuration) {
            if (getView() == null) {
                return;
            }
            FragmentActivity activity = getView().getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (observers.hasObservers()) {
                for (PositionListener observer : new ArrayList<>(observers.getObservers())) {
                    observer.onRangeChanged(getIntel, getLongestDuration, getDuration);
                }
            }

            switch (getIntel) {
                case 3:
                    ScreenOnManager.updateKeepScreenOn(true, activity);
                    break;
                case 4:
                case 5:
                    ScreenOnManager.updateKeepScreenOn(false, activity);
                    break;
            }
        }
    }

    /**
     * Mode 1 counts as edit mode, during which onPointChanged withholds position updates.
     */
    private boolean isEditMode() {
        return getView().getModeService().getCurrentMode() == 1;
    }

    /**
     * No-op handlers for the engine state subscriptions in handleClipEvent; they give the
     * subscribe calls an onNext and onError target.
     */
    static void ignoreBoolean(Boolean aBoolean) throws Exception {}

    static void ignoreFlag(Boolean aBoolean) throws Exception {}

    static void ignoreError(Throwable throwable) throws Exception {}

    static void ignoreThrowable(Throwable throwable) throws Exception {}

    static void ignoreFailure(Throwable throwable) throws Exception {}

    static void ignoreResult(Boolean aBoolean) throws Exception {}

    /**
     * Created and attached to the host's root layout in onInit; refreshUndoRedo updates its button
     * states after each operation.
     */
    private EditorUndoRedoManager undoRedoManager;

    /**
     * Installed as the engine callback in onRefreshRequested; refreshing the buttons first means
     * they follow the stack even when handleClipEvent returns early or ignores the operation.
     */
    private OperationCallback engineStateListener = operation -> {
        refreshUndoRedo();
        handleClipEvent(operation);
    };

    /**
     * Runs on the engine's worker after each operation: the buttons follow the stack's undo and redo
     * counts (the clip API's getTrackCount and getEffectCount), set on the main thread.
     */
    private void refreshUndoRedo() {
        // The counts are read on the calling thread and captured as locals; only the button
        // updates are scheduled on the main thread. Undo is enabled when getTrackCount is above 0
        // and redo when getEffectCount is above 0, e.g. 2 and 0 enable undo only.
        if (!hasView() || getView().getEngineService().getClipModel() == null) {
            return;
        }
        int undo = getView().getEngineService().getClipModel().getTrackCount();
        int redo = getView().getEngineService().getClipModel().getEffectCount();
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            undoRedoManager.setUndoEnable(undo > 0);
            undoRedoManager.setRedoEnable(redo > 0);
        });
    }

    /**
     * Registered with the engine service in onInit; reacts to refresh requests and editable
     * changes.
     */
    private class EngineEventHandler extends EditorStateAdapter {

        /**
         * On each refresh request, the visibility rule is applied again, the player is
         * uninitialised and loaded with the engine's project, and engineStateListener,
         * effectListener and streamListener are registered with the engine service, its clip model
         * and its storyboard helper.
         */
        @Override
        public void onRefreshRequested() {
            super.onRefreshRequested();
            if (getView() == null) {
                return;
            }
            if (getView().getEngineService().isEngineReady()) {
                hidePlayerView();
            } else {
                showPlayerView();
            }

            if (playerView != null) {
                updateStreamCloseState();
                playerView.loadProject(getView().getEngineService());
            }
            getView().getEngineService().setEngineCallback(engineStateListener);
            getView().getEngineService().getClipModel().addObserver(effectListener);
            getView().getEngineService().getStoryboardHelper().addListener(streamListener);
        }

        /**
         * Only a switch to non-editable reacts, hiding and uninitialising the player; becoming
         * editable again does not show it here.
         */
        @Override
        public void onEditableChanged(boolean isEditable) {
            if (!isEditable) {
                hidePlayerView();
            }
        }
    }
}
