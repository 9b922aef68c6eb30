/*
 * Hosts the editor's video preview: a SurfaceView where an XYMediaPlayer built from the current
 * QStoryboard renders, an optional controller view, and a watermark. Loading a project or
 * rebuilding goes through rebuildPlayerInternal, which either creates a new player
 * (processInitStream) or re-activates the existing one (processActiveStream), on the calling
 * thread or on an RxJava computation thread, while playerState moves from idle to building to
 * built. Play and range requests are posted to a weakly held Handler so they run later and retry
 * until the player is ready, and seeks go through a PlayerSeekThread. Playback status callbacks
 * drive the controller's progress and play button and are forwarded to a PlayerPositionListener.
 * release must be called to drop subscriptions, queued messages, the EventBus registration and the
 * player.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import io.reactivex.Single;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.player.controller.PlayerControl;
import com.dordeno.vivacut.editor.player.controller.PlayerControllerView;
import com.dordeno.vivacut.editor.player.seek.PlayerSeekThread;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.EditorAnalytics;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashLogger;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.player.XYMediaPlayer;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.DisplayUtils;
import com.dordeno.jallarix.sdk.utils.StreamUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QBitmap;
import jallarix.utils.QRect;

/**
 * Implements PlayerControl so a PlayerControllerView can drive it after bindPlayer; most public
 * methods do nothing or return a default (0, false, null) while no player exists.
 */
public class EditorPlayerView extends RelativeLayout implements PlayerControl {
    private final static String TAG = "EditorPlayerView";

    /**
     * True only between onTouchSeekStart and the next play, seek, rebuild, finished build or
     * controller click; while set, onExternalSeekChanged seeks and the status callback passes the
     * flag to the listener.
     */
    private boolean touchTrackingSeek = false;

    /**
     * Set false when a new player starts building and true by the READY status callback; volatile
     * because initPlayerStream polls it from a worker thread on the async path.
     */
    private volatile boolean streamReady;

    /**
     * Size of the rendered stream, used to build the session stream and on resize; surfaceSize
     * below is the on-screen size used for layout and the display context.
     */
    private VeMSize streamSize;

    private VeMSize surfaceSize;

    private XYMediaPlayer.PlaybackCallback playCallback;

    private SurfaceHolder surfaceHolder;

    /**
     * Position at which a new or re-activated stream starts; reset to 0 by loadProject and updated
     * by saveAndStopStream so a later activation resumes where playback stopped.
     */
    private int startTime;

    /**
     * Consumed once by the READY callback, which clears it and starts playback.
     */
    private boolean autoPlayWhenReady;

    // 0: idle, 1: building, 2: built
    private volatile int playerState;

    /**
     * Set by abortPlayer and cleared by rebuildStream; only activePlayerStream checks it, to leave
     * its surface wait early.
     */
    private volatile boolean cancelRequested = false;

    private QStoryboard storyboard;

    private int streamType = 1;

    /**
     * Volatile because it is replaced and nulled both on the UI thread and on the computation
     * thread that builds the stream.
     */
    private volatile XYMediaPlayer streamPlayer;

    RelativeLayout surfaceLayout;

    SurfaceView surfaceView;

    RelativeLayout previewLayout;

    WaterMarkView waterMarkView;

    /**
     * Null until attachController succeeds; the status callback checks it before use.
     */
    private PlayerControllerView controllerView;

    private PlayerPositionListener playerExCallback;

    /**
     * Performs seeks for seekInternal and must hold the current player, so builds clear it and
     * reattach streamPlayer once building finishes, and teardown detaches it.
     */
    private PlayerSeekThread rangePlayHelper;

    /**
     * Last surface size seen by surfaceChanged; -1 means no change has been reported yet.
     */
    private int lastSurfaceWidth = -1;
    private int lastSurfaceHeight = -1;
    /**
     * Suppresses the resize on the first size change after the initial surface size.
     */
    private boolean firstSurfaceChange = true;

    /**
     * Counts innerPlay attempts made before the player was ready; static, so shared by every
     * instance, and reset by play and pause.
     */
    private static int playRetryCount = 0;

    private int mFps;

    /**
     * Holds the async rebuild subscriptions so release can dispose them; release sets it to null.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public EditorPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorPlayerView(Context context) {
        this(context, null);
    }

    /**
     * gestureDetector and rangePlayHelper must exist before initViews wires touch handling;
     * handler and subscriptions are already set by their field initializers, which run before this
     * body. Registering with EventBus here means release must be called to unregister.
     */
    public EditorPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        rangePlayHelper = new PlayerSeekThread(false);
        initViews();
        registerEventBus();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the controller without attaching it, then inserts it first in the container found
     * in layout. Throws if the inflated root is not a PlayerControllerView; returns quietly,
     * leaving controllerView null, if the container is missing. syncControllerProgress and
     * updateControllerState need controllerView to be set.
     */
    public void attachController(RelativeLayout layout) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_player_controller_normal, this, false);
        if (!(view instanceof PlayerControllerView)) {
            throw new IllegalStateException("player controller view must implements IPlayerControlller....");
        }
        LinearLayout container = layout.findViewById(R.id.ll_player_controller_container);
        if (container == null) {
            return;
        }
        container.addView(view, 0);
        controllerView = (PlayerControllerView) view;
        controllerView.bindPlayer(this);
        // The play button toggles: pause when the player is playing, otherwise schedule play and
        // record the play click for analytics; either way it ends any touch-tracking seek.
        controllerView.setPlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimations.playSquash(v);
                touchTrackingSeek = false;
                if (streamPlayer != null && streamPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                    EditorAnalytics.trackPlayClick(EditStage.getStageTitle(EditorDimens.currentStage), EditorDimens.sessionStartTime);
                }
            }
        });
    }

    /**
     * Inflates into this view, so the found children are its descendants. The watermark starts
     * visible only when WaterMarkView says it should. The surface callback keeps surfaceHolder
     * current and triggers resizeDisplay on size changes.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_player_view_layout, this, true);
        previewLayout = findViewById(R.id.preview_layout);
        surfaceLayout = findViewById(R.id.surface_layout);
        surfaceView = findViewById(R.id.surface_view);
        waterMarkView = findViewById(R.id.btn_purchase_remove_watermark);
        waterMarkView.setVisibility(WaterMarkView.shouldShowWatermark() ? View.VISIBLE : View.GONE);
        surfaceHolder = this.surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceCallback());
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
        ClickThrottle.throttleClicks(new PlayerViewCallback(this), new View[]{previewLayout});
        this.previewLayout.setOnTouchListener(new PlayerTouchListener(this));
    }

    final void onPreviewClick(View view) {
        pause();
    }

    /**
     * Feeds the event to the tap detector and returns false so the touch is not consumed and the
     * preview's click handling still receives it.
     */
    final boolean onPreviewTouch(View widget, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Stores the storyboard before validating sizes, so it is kept even when a null or zero stream
     * or surface size aborts the load. With valid sizes it restarts from time 0, takes the project
     * fps, applies the layout size and rebuilds asynchronously.
     */
    public void loadProject(EngineService engineService) {
        storyboard = engineService.getStoryboard();
        VeMSize streamSize = engineService.getStreamSize();
        VeMSize surfaceSize = engineService.getSurfaceSize();
        if (streamSize == null || surfaceSize == null || streamSize.width == 0 || streamSize.height == 0 ||
                surfaceSize.width == 0 || surfaceSize.height == 0) {
            return;
        }
        startTime = 0;
        updateFps(engineService.getProjectItem());
        updatePreviewSize(streamSize, surfaceSize);
        rebuildPlayerInternal(false);
    }

    /**
     * Leaves mFps unchanged when the project item or its data item is missing.
     */
    private void updateFps(ProjectItem projectItem) {
        if (projectItem != null && projectItem.mProjectDataItem != null) {
            mFps = projectItem.mProjectDataItem.fps;
        }
    }

    /**
     * Only replaces the storyboard; the player is not rebuilt until a rebuild method runs.
     */
    public void setStoryboard(QStoryboard storyboard1) {
        this.storyboard = storyboard1;
    }

    public void onPlayerIdle() {

    }

    public void onProgressChanged(int currentPosition) {

    }

    /**
     * EventBus delivers this on the main thread, so the view can be hidden directly; a failed
     * purchase leaves the watermark as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IapResultInfo iapResultInfo) {
        if (iapResultInfo.success) {
            if (waterMarkView != null && waterMarkView.getVisibility() == VISIBLE) {
                waterMarkView.setVisibility(GONE);
            }
        }
    }

    /**
     * Stores both sizes immediately for stream building, but defers the layout change by posting
     * to surfaceLayout's message queue.
     */
    public void updatePreviewSize(VeMSize streamSize, VeMSize surfaceSize) {
        LogUtils.e(TAG, "===updatePreviewSize===");
        this.streamSize = streamSize;
        this.surfaceSize = surfaceSize;
        surfaceLayout.post(new SizeUpdateTask(this, surfaceSize));
    }

    /**
     * Gives surfaceLayout exactly the surface size, centered in this view; a null size changes
     * nothing.
     */
    void applyPreviewSize(VeMSize surfaceSize) {
        if (surfaceSize != null) {
            LayoutParams lp = new LayoutParams(surfaceSize.width, surfaceSize.height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(lp);
            surfaceLayout.requestLayout();
            surfaceLayout.invalidate();
        }
    }

    /**
     * Pauses, optionally schedules a delayed play, then seeks through rangePlayHelper. play()
     * detaches the helper's player when the helper is running, so the player is reattached here
     * before seekTo; the queued innerPlay keeps retrying while the helper is still running.
     */
    private void seekInternal(int newPos, boolean isPlay) {
        LogUtils.e(TAG, "------InnerSeek progress:" + newPos);
        pause();
        if (isPlay) {
            play();
        }
        if (rangePlayHelper != null) {
            if (!rangePlayHelper.hasPlayer()) {
                rangePlayHelper.setPlayer(streamPlayer);
            }
            rangePlayHelper.seekTo(newPos);
        }
    }

    /**
     * Runs from the handler's toggle message. Starts playback only when the player is built and no
     * helper seek is running; otherwise it re-posts itself every 40 ms, up to 10 retries, about
     * 400 ms. When the position is within 5 of the play range end it first rewinds to the range
     * start: a range at 1000 of length 3000 ends at 4000, so time 3998 gives 2 < 5 and seeks to
     * 1000.
     */
    private void innerPlay() {
        LogUtils.e(TAG, "------InnerPlay-----");
        touchTrackingSeek = false;
        if (streamPlayer != null && isPlayerReady() && !rangePlayHelper.isRunning()) {
            playRetryCount = 0;
            int current = streamPlayer.getCurrentPlayerTime();
            VeRange veRange = streamPlayer.getPlayRange();
            if (veRange != null) {
                if (Math.abs(current - (veRange.getmPosition() + veRange.getmTimeLength())) < 5) {
                    streamPlayer.seekTo(veRange.getmPosition());
                }
            }
            streamPlayer.play();
        } else {
            if (playRetryCount < 10) {
                playRetryCount++;
                handler.sendEmptyMessageDelayed(PlayerHandler.MSG_PLAYER_TOOGLE, 40);
            }
        }
    }

    /**
     * Clears an earlier abort so activePlayerStream's wait is not cut short, then rebuilds through
     * the usual state checks.
     */
    public void rebuildStream(boolean syncInit) {
        LogUtils.e(TAG, "===RebuildStream===");
        this.cancelRequested = false;
        rebuildPlayerInternal(syncInit);
    }

    /**
     * Unlike rebuildStream, always builds a new player from the given start time, skipping the
     * empty-storyboard and building-in-progress checks.
     */
    public void rebuildPlayer(int type, int startTime, boolean syncInit) {
        LogUtils.e(TAG, "===RebuildPlayer===");
        this.touchTrackingSeek = false;
        streamType = type;
        this.startTime = startTime;
        processInitStream(syncInit);
    }

    /**
     * Pushes the storyboard's data clip into the running player, then seeks to the requested time,
     * clamped to 0 when negative. If updateClip returns nonzero, no seek, play or refresh follows.
     * Does nothing without both a player and a storyboard.
     */
    public void reopenPlayer(int initFocusPos, boolean isPlay) {
        LogUtils.e(TAG, "===ReopenPlayer===init time:" + initFocusPos);
        this.touchTrackingSeek = false;
        if (rangePlayHelper != null) {
            rangePlayHelper.clear();
        }
        if (streamPlayer != null && storyboard != null) {
            boolean bApplyEffect = true;
            if (streamPlayer.updateClip(storyboard.getDataClip(), 11, null) != 0) {
                bApplyEffect = false;
            }
            if (initFocusPos < 0) {
                initFocusPos = 0;
            }
            if (bApplyEffect) {
                streamPlayer.seekTo(initFocusPos);
                LogUtils.e(TAG, "===ReopenPlayer seek End===");
                if (isPlay) {
                    play();
                }
                post(new PlayerRefreshTask(this));
            }
        }
    }

    /**
     * Requires attachController to have set controllerView.
     */
    final void syncControllerProgress() {
        if (streamPlayer != null) {
            int mTotalTime = streamPlayer.getPlayerDuration();
            controllerView.setMaxProgress(mTotalTime);
        }
    }

    /**
     * Called by the surface callback when the surface size changes. Keeps the current time,
     * applies streamSize, reopens paused at that time, then binds a new display context built from
     * surfaceSize and the current holder and redraws.
     */
    public void resizeDisplay() {
        if (streamPlayer == null) {
            return;
        }
        int current = streamPlayer.getCurrentPlayerTime();
        streamPlayer.setStreamSize(streamSize);
        reopenPlayer(current, false);
        QDisplayContext displayContext = DisplayUtils.createDisplayContext(surfaceSize.width, surfaceSize.height, 1, surfaceHolder);
        streamPlayer.setDisplayContext(displayContext);
        streamPlayer.refreshDisplay();
    }

    /**
     * Builds nothing while the storyboard or surface size is missing or the storyboard is empty;
     * an existing player only has its display turned off. A rebuild requested while state is 1 is
     * dropped, not queued. With a player it re-activates the stream, otherwise it creates a new
     * one.
     */
    private void rebuildPlayerInternal(boolean syncInit) {
        LogUtils.i(TAG, "$$$rebuildPlayerInter, EditorPlayerView" + this + ",state==" + playerState);

        boolean isDataReady = storyboard != null && surfaceSize != null;
        //判断 storyboard 是否为空
        if (isDataReady) {
            isDataReady = !EditorUtils.isStoryboardEmpty(storyboard);
        }
        if (!isDataReady) {
            if (streamPlayer != null) {
                streamPlayer.setDisplayEnabled(false);
            }
            return;
        }
        if (rangePlayHelper != null) {
            rangePlayHelper.clear();
        }
        if (playerState == 1) {
            LogUtils.e(TAG, "Rebuild Stream :Player init intercept，Player is building...");
            return;
        }
        if (streamPlayer != null) {
            processActiveStream(syncInit);
        } else {
            processInitStream(syncInit);
        }
    }

    /**
     * Marks building and clears streamReady so the new player's READY callback is awaited.
     * Detaching the callback from the old player stops its status updates from reaching the
     * controller. With force the work runs on the calling thread and state is 2 on return;
     * otherwise it runs on an RxJava computation thread and state changes when the subscriber
     * runs.
     */
    private void processInitStream(boolean force) {
        LogUtils.e(TAG, "*********ProcessInitStream sync:" + force);
        playerState = 1;
        streamReady = false;
        if (rangePlayHelper != null) {
            rangePlayHelper.clear();
        }
        if (streamPlayer != null) {
            streamPlayer.setPlaybackCallback(null);
        }
        if (force) {
            initPlayerStream();
            if (rangePlayHelper != null) {
                rangePlayHelper.setPlayer(streamPlayer);
            }
            playerState = 2;
            touchTrackingSeek = false;
        } else {
            // The Boolean emitted by Single.just is only a trigger; the mapper and consumer
            // receive this view to do the work and finish the state change.
            Disposable d = Single.just(true).observeOn(Schedulers.computation()).map(new BooleanMapper(this))
                    .subscribe(new BooleanConsumer(this), ErrorLogConsumer.INSTANCE);
            if (subscriptions != null) {
                subscriptions.add(d);
            }
        }
    }

    /**
     * Ignores its argument and returns initPlayerStream's result.
     */
    final Boolean callInitStream(Boolean v) throws Exception {
        return initPlayerStream();
    }

    /**
     * Completes an async init: reattaches the new player to the seek helper and marks state 2.
     */
    final void onInitStreamDone(Boolean v) throws Exception {
        if (rangePlayHelper != null) {
            rangePlayHelper.setPlayer(streamPlayer);
        }
        playerState = 2;
        touchTrackingSeek = false;
    }

    /**
     * Wraps only the throwable's message in a CrashException for the crash log.
     */
    static void logInitError(Throwable throwable) throws Exception {
        CrashLogger.logException(new CrashException(throwable.getMessage()));
    }

    /**
     * Same flow as processInitStream but reuses the existing player, so streamReady and the
     * playback callback are left as they are.
     */
    private void processActiveStream(boolean isSync) {
        LogUtils.e(TAG, "*********ProcessActiveStream sync:" + isSync);
        playerState = 1;
        if (isSync) {
            activePlayerStream();
            playerState = 2;
            touchTrackingSeek = false;
        } else {
            Disposable d = Single.just(true).observeOn(Schedulers.computation()).map(new PlayStateMapper(this))
                    .subscribe(new PlayStateConsumer(this), ErrorConsumer.INSTANCE);
            subscriptions.add(d);
        }
    }

    final Boolean callActiveStream(Boolean v) throws Exception {
        return activePlayerStream();
    }

    final void onActiveStreamDone(Boolean v) throws Exception {
        playerState = 2;
        touchTrackingSeek = false;
    }

    static void logActiveError(Throwable throwable) throws Exception {
        CrashLogger.logException(new CrashException(throwable.getMessage()));
    }

    /**
     * Releases any previous player, then creates a new one with display off; the READY callback
     * turns display on. Returns false without a storyboard or stream size. The wait loop polls
     * every 40 ms, always sleeping at least twice (80 ms) and continuing as long as the surface is
     * invalid; an interrupt is printed and the loop goes on.
     */
    private boolean initPlayerStream() {
        unInitPlayer();
        streamPlayer = new XYMediaPlayer();
        streamPlayer.setDisplayEnabled(false);
        QSessionStream sessionStream = createSessionStream();
        if (sessionStream == null) {
            return false;
        }
        int count = 0;
        while (true) {
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                if (count >= 2) {
                    break;
                }
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }
        QDisplayContext displayContext = DisplayUtils.createDisplayContext(surfaceSize.width, surfaceSize.height, 1, surfaceHolder);
        boolean initResult;
        // Shares the view's lock with unInitPlayer, so a release cannot run during initPlayer; if
        // the player was already released during the wait, it returns false.
        synchronized (this) {
            if (streamPlayer == null) {
                return false;
            }
            initResult = streamPlayer.initPlayer(sessionStream, getPlayCallback(), surfaceSize, startTime, surfaceHolder);
            streamPlayer.setDisplayContext(displayContext);
        }
        // After a successful init, waits at most three 80 ms sleeps (240 ms) for the READY
        // callback to set streamReady; the returned result does not depend on whether it arrived.
        if (initResult) {
            int waits = 0;
            while (!streamReady && waits < 3) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                waits++;
            }
        }
        LogUtils.e(TAG, "InitPlayerStream ----> initResult=" + initResult);
        return initResult;
    }

    /**
     * 设置fps
     */
    public void setFpsAndRebuild(int fps) {
        // Always rebuilds a new player asynchronously, whatever the current state.
        mFps = fps;
        this.processInitStream(false);
    }

    /**
     * Re-activates the existing player on the current surface from startTime; success means
     * activateStream returned 0. The surface wait matches initPlayerStream, except that
     * abortPlayer's cancelRequested ends it with false after any sleep.
     */
    private boolean activePlayerStream() {
        boolean activeResult = false;
        int count = 0;
        while (true) {
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                if (count >= 2) {
                    break;
                }
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (cancelRequested) {
                return false;
            }
            count++;
        }
        QDisplayContext displayContext = DisplayUtils.createDisplayContext(surfaceSize.width, surfaceSize.height, 1, surfaceHolder);
        if (streamPlayer == null) {
            return false;
        }
        activeResult = streamPlayer.activateStream(displayContext, startTime) == 0;
        LogUtils.e(TAG, "ActivePlayerStream ----> activeResult=" + activeResult);
        return activeResult;
    }

    /**
     * Returns null when storyboard or streamSize is missing. Each stream dimension goes through
     * roundToMultiple with 2 before forming the region of interest, and the editor cache is
     * cleared before the stream is created.
     */
    private QSessionStream createSessionStream() {
        if (storyboard == null || streamSize == null) {
            return null;
        }
        int width = streamSize.width;
        int height = streamSize.height;
        width = MediaDurationUtils.roundToMultiple(width, 2);
        height = MediaDurationUtils.roundToMultiple(height, 2);
        QRect roiRect = new QRect(0, 0, width, height);
        EditorManager.getInstance().clearCache();
        return StreamUtils.createPlayerStream(storyboard, roiRect, 65537, 0, 4);
    }

    /**
     * Starts a touch-driven seek: pauses first, then sets the flag so onExternalSeekChanged
     * applies later positions.
     */
    public void onTouchSeekStart() {
        pause();
        touchTrackingSeek = true;
    }

    /**
     * Ignores positions unless a touch seek is active, so progress reports outside a drag do not
     * move the player.
     */
    public void onExternalSeekChanged(int newPos) {
        if (touchTrackingSeek) {
            LogUtils.i(TAG, "onExternalSeekChanged progress:" + newPos);
            seekInternal(newPos, false);
        }
    }

    /**
     * Ends touch tracking, then seeks through seekInternal, optionally resuming playback.
     */
    @Override
    public void seekTo(int pos, boolean isPlay) {
        LogUtils.e(TAG, "----Seek Player----");
        this.touchTrackingSeek = false;
        pause();
        seekInternal(pos, isPlay);
    }

    /**
     * Does not play directly: posts the toggle message so innerPlay runs after 40 ms, or after 80
     * ms when a helper seek was running and had to be cleared and detached first. The handler
     * removes other queued toggles when it handles one, so several quick calls lead to one
     * innerPlay.
     */
    public void play() {
        LogUtils.e(TAG, "----Play----");
        playRetryCount = 0;
        touchTrackingSeek = false;
        int time = 40;
        if (rangePlayHelper != null && rangePlayHelper.isRunning()) {
            time = 80;
            rangePlayHelper.clear();
            rangePlayHelper.setPlayer(null);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(PlayerHandler.MSG_PLAYER_TOOGLE, time);
        }
    }

    /**
     * Only pauses a built player; resetting the retry count restores the full ten retries for the
     * next innerPlay attempt.
     */
    public void pause() {
        LogUtils.e(TAG, "----Pause----");
        playRetryCount = 0;
        if (streamPlayer != null && isPlayerReady()) {
            streamPlayer.pause(false);
        }
    }

    @Override
    public int getDuration() {
        return getPlayerDuration();
    }

    /**
     * Passes -1 as focus, so the range is applied without seeking; nothing is posted without a
     * player.
     */
    public void setPlayRange(int start, int duration, boolean isPlay) {
        if (streamPlayer != null) {
            this.setPlayRangeAndStart(start, duration, isPlay, -1);
        }
    }

    /**
     * Pauses, drops any pending range message so only the latest applies, and posts the range with
     * start in arg1, duration in arg2 and focus boxed in obj. The handler applies it only once the
     * player is built. isPlay schedules playback even when no player exists; innerPlay then
     * retries.
     */
    public void setPlayRangeAndStart(int start, int duration, boolean isPlay, int focusPos) {
        LogUtils.e(TAG, "SetPlayRange ,start:" + start + ",length:" + duration + ",startPositon:" + focusPos);
        if (streamPlayer != null) {
            pause();
            if (handler != null) {
                handler.removeMessages(PlayerHandler.MSG_PLAYER_RANGE);
                Message obtain = handler.obtainMessage(
                        PlayerHandler.MSG_PLAYER_RANGE, start, duration, focusPos);
                handler.sendMessage(obtain);
            }
        }
        if (isPlay) {
            play();
        }
    }

    /**
     * Updates the storyboard's data clip in the running player for the given effect slot.
     */
    public void refreshStoryboardEffect(int effectIndex, QEffect effect) {
        LogUtils.e(TAG, "------RefreshStoryboardEffect...");
        if (streamPlayer != null && storyboard != null) {
            streamPlayer.updateClip(storyboard.getDataClip(), effectIndex, effect);
        }
    }

    /**
     * Looks up the clip by index in the storyboard; an index that yields no clip is skipped.
     */
    public void refreshClipEffect(int clipIndex, int effectIndex, QEffect effect) {
        LogUtils.e(TAG, "------RefreshClipEffect...");
        if (streamPlayer != null) {
            QClip clip = EffectUtils.getClip(storyboard, clipIndex);
            if (clip != null) {
                streamPlayer.updateClip(clip, effectIndex, effect);
            }
        }
    }

    public void addEffect(QEffect effect) {
        if (streamPlayer != null) {
            streamPlayer.addEffect(effect);
        }
    }

    public void removeEffect(QEffect effect) {
        if (streamPlayer != null) {
            streamPlayer.removeEffect(effect);
        }
    }

    public boolean setEffectBitmap(QEffect effect, int prop, QBitmap bitmap) {
        if (streamPlayer != null) {
            return streamPlayer.setEffectBitmap(effect, prop, bitmap);
        }
        return false;
    }

    /**
     * Returns null when no player exists.
     */
    public Bitmap captureFrame(int width, int height) {
        if (streamPlayer != null) {
            return streamPlayer.captureFrame(width, height);
        }
        return null;
    }

    public boolean setClipBitmap(QClip qEffect, QBitmap bitmap) {
        if (streamPlayer != null) {
            return streamPlayer.setClipBitmap(qEffect, bitmap);
        }
        return false;
    }

    public void refreshDisplay() {
        LogUtils.e(TAG, "------RefreshDisplay");
        if (streamPlayer != null) {
            streamPlayer.refreshDisplay();
        }
    }

    public VeMSize getSurfaceSize() {
        return surfaceSize;
    }

    /**
     * Returns 0 without a player; the tap listener also reports this time.
     */
    @Override
    public int getPlayerCurrentTime() {
        if (streamPlayer != null) {
            return streamPlayer.getCurrentPlayerTime();
        }
        return 0;
    }

    /**
     * Requires controllerView to be set by attachController.
     */
    public void updateControllerState(boolean isStart) {
        controllerView.setTimeFormat(isStart, getPlayerCurrentTime());
    }

    /**
     * 获得当前播放器的时长
     */
    public int getPlayerDuration() {
        if (streamPlayer != null) {
            return streamPlayer.getPlayerDuration();
        }
        return 0;
    }

    /**
     * Forwards every status and progress to the position listener first, with the touch-seek flag,
     * then updates the controller. Statuses 3, 4 and 5 match the running, paused and stopped logs;
     * 2 is the ready signal.
     */
    private class PlayerStatusCallback implements XYMediaPlayer.PlaybackCallback {

        @Override
        public void onPlayerStateChanged(int status, int progress) {

            if (playerExCallback != null) {
                LogUtils.i(TAG, "@@@@@@onStatusChanged progress=" + progress + ", isTouchTrackingSeek=" + touchTrackingSeek);
                playerExCallback.onRangeChanged(status, progress, touchTrackingSeek);
            }

            switch (status) {
                case 3:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_RUNNING progress=" + progress);
                    if (controllerView != null) {
                        controllerView.updateProgress(progress, false);
                        controllerView.setPlaying(true);
                    }
                    break;
                case 4:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_PAUSED progress=" + progress);
                    if (controllerView != null) {
                        controllerView.updateProgress(progress, true);
                        controllerView.setPlaying(false);
                    }
                    break;
                case 5:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_STOPPED ");
                    if (controllerView != null) {
                        controllerView.updateProgress(progress, true);
                        controllerView.setPlaying(false);
                    }
                    break;
                // Ready: sets streamReady, ending initPlayerStream's wait, turns the display on
                // and redraws, resets the controller to the duration and current time as paused,
                // and consumes autoPlayWhenReady to start playback once.
                case 2:
                    streamReady = true;
                    if (streamPlayer != null) {
                        int currentTime = streamPlayer.getCurrentPlayerTime();
                        LogUtils.i(TAG, ">>>MSG_PLAYER_READY progress=" + currentTime);
                        streamPlayer.setDisplayEnabled(true);
                        streamPlayer.refreshDisplay();
                        int duration = streamPlayer.getPlayerDuration();

                        if (controllerView != null) {
                            controllerView.setMaxProgress(duration);
                            controllerView.updateProgress(currentTime, true);
                            controllerView.setPlaying(false);
                        }

                        if (autoPlayWhenReady) {
                            autoPlayWhenReady = false;
                            play();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Creates one callback lazily and reuses it for every player this view builds.
     */
    private XYMediaPlayer.PlaybackCallback getPlayCallback() {
        if (playCallback == null) {
            playCallback = new PlayerStatusCallback();
        }
        return playCallback;
    }

    public RelativeLayout getPreviewLayout() {
        return previewLayout;
    }

    public void setStreamCloseEnable(boolean isStreamCloseEnable) {
        if (streamPlayer != null) {
            streamPlayer.setStreamCloseEnable(isStreamCloseEnable);
        }
    }

    /**
     * Takes effect at the next stream build or activation and at the next READY callback.
     */
    public void setStartTimeAndAutoPlay(int startTime, boolean autoPlayWhenReady) {
        this.startTime = startTime;
        this.autoPlayWhenReady = autoPlayWhenReady;
    }

    public void setAutoPlayWhenReady(boolean autoPlayWhenReady) {
        this.autoPlayWhenReady = autoPlayWhenReady;
    }

    public RelativeLayout getSurfaceLayout() {
        return surfaceLayout;
    }

    public boolean isPlaying() {
        if (streamPlayer != null) {
            return streamPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Returns 1 without touching volume while no player exists or it has not reported ready;
     * otherwise returns the player's result.
     */
    public int setVolume(int volume) {
        if (streamPlayer != null && streamReady) {
            return streamPlayer.setVolume(volume);
        }
        return 1;
    }

    /**
     * True only in state 2; pause, innerPlay and range messages all check it.
     */
    public boolean isPlayerReady() {
        return playerState == 2;
    }

    /**
     * Sets cancelRequested first so an activation waiting for the surface gives up, then saves the
     * position and stops; release also frees the player.
     */
    public void abortPlayer(boolean release) {
        cancelRequested = true;
        saveAndStopStream();
        if (release) {
            unInitPlayer();
        }
        idleCount = 0;
    }

    /**
     * Saves the current time into startTime so the next activation resumes there, saves player
     * state and returns to state 0. When the storyboard's engine is active the player is released
     * as well. The seek helper is detached in every case.
     */
    public void saveAndStopStream() {
        if (streamPlayer != null) {
            pause();
            startTime = streamPlayer.getCurrentPlayerTime();
            streamPlayer.saveState();
            playerState = 0;
            if (storyboard != null && MediaDurationUtils.isEngineActive(storyboard.getEngine())) {
                unInitPlayer();
            }
        }
        rangePlayHelper.setPlayer(null);
    }

    /**
     * Synchronized with the block in initPlayerStream. Resets state to 0 and empties the seek
     * helper even when no player exists.
     */
    public synchronized void unInitPlayer() {
        LogUtils.e(TAG, "==========UnInitPlayer===========");
        if (streamPlayer != null) {
            streamPlayer.release();
            streamPlayer = null;
        }
        playerState = 0;
        rangePlayHelper.clear();
        rangePlayHelper.setPlayer(null);
    }

    /**
     * Disposes pending async rebuilds and drops queued play and range messages, nulling both
     * holders, then unregisters from EventBus and releases the player. The view is not meant to be
     * reused afterwards, since handler and subscriptions stay null.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterEventBus();
        unInitPlayer();
    }

    public void hideWaterMark() {
        if (waterMarkView != null) {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    public void showWaterMark() {
        if (waterMarkView != null) {
            waterMarkView.setVisibility(View.VISIBLE);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private int idleCount = 0;

    private PlayerHandler handler = new PlayerHandler(this);

    /**
     * Static and holding the view only weakly, so delayed messages cannot keep a detached view
     * alive; messages arriving after the view is collected are dropped. It runs on the looper of
     * the thread that constructed the view.
     */
    public static class PlayerHandler extends Handler {

        public static final int MSG_PLAYER_TOOGLE = 24576;
        public static final int MSG_PLAYER_RANGE = 24581;

        private WeakReference<EditorPlayerView> viewRef;

        PlayerHandler(EditorPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorPlayerView container = viewRef.get();
            if (container == null) {
                return;
            }
            switch (msg.what) {
                // Removes other queued toggles so they collapse into this one innerPlay.
                case MSG_PLAYER_TOOGLE:
                    removeMessages(MSG_PLAYER_TOOGLE);
                    container.innerPlay();
                    break;

                case MSG_PLAYER_RANGE:
                    // Range requests made before the player is built are dropped, not kept.
                    if (container.streamPlayer == null || !container.isPlayerReady()) {
                        return;
                    }
                    int start = msg.arg1;
                    int len = msg.arg2;
                    Integer obj = -1;

                    if (msg.obj != null) {
                        obj = (Integer) msg.obj;
                    }
                    // Sets the range only when it differs from the current one. A focus outside
                    // start to start+len moves to start: start 2000, length 1000, focus 3500
                    // exceeds 3000 and seeks to 2000; focus -1 skips the seek.
                    VeRange veRange = new VeRange(start, len);
                    if (!veRange.equals(container.streamPlayer.getPlayRange())) {
                        container.streamPlayer.setPlayRange(veRange);
                    }
                    if (obj >= 0) {
                        if (obj < start || obj > (start + len)) {
                            obj = start;
                        }
                        container.streamPlayer.seekTo(obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Keeps surfaceHolder current for display contexts and the init wait loops.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.e(TAG, "Surface --> surfaceCreated");
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.e(TAG, "Surface --> surfaceChanged:SurfaceHolder==" + holder);
            surfaceHolder = holder;
            if (lastSurfaceWidth != -1
                    && lastSurfaceHeight != -1
                    && (lastSurfaceWidth != width || lastSurfaceHeight != height)) {
                if (!firstSurfaceChange) {
                    resizeDisplay();
                }
                firstSurfaceChange = false;
            }
            lastSurfaceWidth = width;
            lastSurfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.e(TAG, "Surface --> surfaceDestroyed");
        }
    }

    private GestureDetector gestureDetector;

    /**
     * Reports a single tap to the position listener with the current player time and the tap point
     * shifted by surfaceLayout's left and top offsets: tap (300, 500) with offsets (40, 120) gives
     * (260, 380). Returns false so the tap is not consumed.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (playerExCallback != null) {
                Point point = new Point((int) event.getX(), (int) event.getY());
                point.x -= surfaceLayout.getLeft();
                point.y -= surfaceLayout.getTop();
                playerExCallback.onPointChanged(getPlayerCurrentTime(), point);
            }
            return false;
        }
    }

    /**
     * Receives status, range and tap reports; null stops them.
     */
    public void setPlayerExCallback(PlayerPositionListener callback) {
        this.playerExCallback = callback;
    }
}
