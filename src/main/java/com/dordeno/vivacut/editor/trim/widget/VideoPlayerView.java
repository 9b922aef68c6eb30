/*
 * Shows a video preview on a SurfaceView and drives a media player built off the main thread from
 * a storyboard, with an optional pan and zoom overlay under a crop mask. Play, seek and range
 * requests go through PlayHandler as delayed messages, and these wait or repost until playerState
 * reaches Ready. Callers first set a storyboard or clip with its sizes, because displaySize is
 * read by layout, cropping and display-context code. Then startPlayback or onActivityResume
 * creates the player. Gesture changes reach a debounced RxJava stream that writes shift and scale
 * into the first clip. Player state callbacks update either the play button or, in time layout
 * mode, the icon and time texts.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.seek.PlayerSeekThread;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.editor.widget.transform.TransformListener;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.player.XYMediaPlayer;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.DisplayUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.StreamUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import jallarix.engine.QEngine;
import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QRect;

public class VideoPlayerView extends RelativeLayout {
    private static final String TAG = "VideoPlayerView";

    /**
     * Holds the view through a WeakReference, so pending delayed messages do not keep the view
     * reachable. Each message is ignored once the view is gone. Unready cases repost themselves on
     * a short delay.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<VideoPlayerView> viewRef;
        /**
         * The three what codes this handler reacts to; any other code falls through the switch and
         * does nothing.
         */
        private static final int MSG_START_PLAYER = 24576;
        private static final int MSG_WAIT_FOR_READY = 24578;
        private static final int MSG_RANGE_PLAY = 24581;

        PlayHandler(VideoPlayerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_PLAYER:
                    // Drops any other queued start ticks, so several quick play() calls collapse
                    // into the one tick being handled.
                    removeMessages(MSG_START_PLAYER);
                    view.handlePlayTick();
                    break;
                case MSG_WAIT_FOR_READY: {
                    // With no display size yet, the picture is hidden and the check reposts itself
                    // every 40 ms until setStoryboard, setClip or setTargetSize supplies
                    // displaySize.
                    if (view.displaySize == null) {
                        if (view.mediaPlayer != null) {
                            view.mediaPlayer.setDisplayEnabled(false);
                        }
                        view.scheduleStateCheck();
                        break;
                    }
                    // Pending seeks are discarded before a player is created or its display is
                    // rebound, so they cannot run against the old state.
                    if (view.playerHelper != null) {
                        view.playerHelper.clear();
                    }
                    if (view.mediaPlayer == null) {
                        view.startPlayback();
                    } else {
                        // Playing marks the reset as in progress. The display context is rebuilt
                        // at displaySize on the current surface, and the player resumes at
                        // resumePosition.
                        if (view.surfaceHolder.getSurface().isValid() && view.playerState != PlayerState_Playing) {
                            view.playerState = PlayerState_Playing;
                            QDisplayContext dc = DisplayUtils.createDisplayContext(view.displaySize.width,
                                    view.displaySize.height, 1, view.surfaceHolder);
                            view.mediaPlayer.refreshDisplay();
                            view.mediaPlayer.resetDisplayContext(dc, view.resumePosition);
                        }
                        // Ready is set whether or not the reset ran, so a player left Idle by
                        // onActivityPause becomes usable again here.
                        view.playerState = PlayerState_Ready;
                    }
                }
                break;
                case MSG_RANGE_PLAY: {
                    // arg1 is the range start, arg2 its length and obj an optional boxed target
                    // time. The range is only reapplied when it differs from the player's current
                    // one.
                    if (view.mediaPlayer != null && view.isPlayerReady()) {
                        int rangeStart = msg.arg1;
                        int rangeLen = msg.arg2;
                        VeRange newRange = new VeRange(rangeStart, rangeLen);
                        VeRange curRange = view.mediaPlayer.getPlayRange();
                        if (!newRange.equals(curRange)) {
                            view.mediaPlayer.applyPlayRange(newRange);
                        }
                        // The target is clamped into [start, start+length]. With start 1000 and
                        // length 3000, obj 5000 becomes 4000, and a missing obj gives -1, which
                        // becomes 1000.
                        int targetTime = -1;
                        if (msg.obj != null) {
                            targetTime = (int) msg.obj;
                        }
                        if (targetTime < rangeStart) {
                            targetTime = rangeStart;
                        }
                        if (targetTime > rangeStart + rangeLen) {
                            targetTime = rangeStart + rangeLen;
                        }
                        LogUtils.e(TAG, "--------set Range position:---------" + targetTime);
                        view.mediaPlayer.seekTo(targetTime);
                    } else {
                        // While the player is missing or not Ready, the same range and target are
                        // reposted every 40 ms with no retry limit.
                        Message delayMsg = obtainMessage(MSG_RANGE_PLAY, msg.arg1, msg.arg2, msg.obj);
                        sendMessageDelayed(delayMsg, 40);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Created once by applyCropSpec. The touch interceptor and getCropSpec read its limits and
     * crop conversion.
     */
    private CropView cropView;
    private TrimRangeListener stateListener;
    /**
     * Pixel size of the surface layout, fitted from the source size into the preview or target
     * size. It is null until a setter runs, and WAIT_FOR_READY waits on it.
     */
    private VeMSize displaySize;
    /**
     * Raw video size. The player stream is created at this size, and it caps the crop region per
     * axis.
     */
    private VeMSize sourceSize;
    /**
     * Set only by setTargetSize and passed to setStreamSize when the display context is refreshed.
     */
    private VeMSize targetSize;
    SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    ImageButton playButton;
    private XYMediaPlayer mediaPlayer = null;
    private TransformFakeView transformView;
    private QStoryboard storyboard;
    // The position to start playback
    private int resumePosition = -1;
    /**
     * Captured when the debounced crop stream is subscribed. Gestures before initTransformView
     * therefore emit nothing.
     */
    private Emitter<Boolean> refreshEmitter;
    private Emitter<Integer> progressEmitter;
    /**
     * Playing here means a player is being built or its display rebound, not that media is
     * running; startPlayback uses it as a guard against overlapping creation.
     */
    private volatile int playerState = PlayerState_Idle;
    /**
     * Seek worker created in init. It receives the player after createPlayer, and play and range
     * requests wait longer while it is running.
     */
    private PlayerSeekThread playerHelper;
    private PlayHandler messageHandler = new PlayHandler(this);
    private CropCallback cropCallback;

    /**
     * Set true by the player's ready callback and polled by createPlayer on an io thread, which is
     * why it is volatile.
     */
    private volatile boolean playerReady;
    /**
     * Static, so one retry count is shared by every instance. It limits handlePlayTick to 10
     * reposts and is reset by play and pause.
     */
    private static int playRetryCount = 0;
    private Disposable progressDisposable;
    /**
     * Holds the crop, progress and player-creation subscriptions so release can dispose them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private static final int PlayerState_Idle = 0;
    private static final int PlayerState_Playing = 1;
    private static final int PlayerState_Ready = 2;

    /**
     * When set, a stopped player restarts if the play button is still selected.
     */
    private boolean repeatMode = false;
    /**
     * Set only by lockInteraction; nothing in this class clears it.
     */
    private boolean interactionLocked = false;

    RelativeLayout surfaceLayout;
    /**
     * Switches feedback between the central play button and the time layout with icon, progress
     * and duration texts.
     */
    private boolean timeLayoutMode = false;
    private LinearLayout playTimeLayout;
    private TextView durationText;
    private ImageView playStateIcon;
    private TextView progressText;

    /**
     * Inflates the layout into this view and registers the surface callback before creating the
     * seek worker. Throttled taps on the play button, time layout or surface all toggle playback.
     */
    private void init() {
        View playerView = LayoutInflater.from(getContext()).inflate(R.layout.video_play_view_layout, this, true);
        surfaceLayout = playerView.findViewById(R.id.layout_surface);
        surfaceView = playerView.findViewById(R.id.surface_view);
        playButton = playerView.findViewById(R.id.play_btn);
        playTimeLayout = playerView.findViewById(R.id.play_time_layout);
        durationText = playerView.findViewById(R.id.ptl_duration_tv);
        playStateIcon = playerView.findViewById(R.id.ptl_play_iv);
        progressText = playerView.findViewById(R.id.ptl_progress_tv);

        initSurfaceHolder();
        playerHelper = new PlayerSeekThread(false);

        ClickThrottle.throttleClicks(this::onPlayButtonClick, new View[]{playButton, playTimeLayout});
        ClickThrottle.throttleClicks(this::onSurfaceClick, new View[]{surfaceLayout});
    }

    void onSurfaceClick(View view) {
        toggle();
    }

    void onPlayButtonClick(View view) {
        toggle();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYMediaPlayer getXYMediaPlayer() {
        return mediaPlayer;
    }

    public void setCropCallback(CropCallback cropCallback) {
        this.cropCallback = cropCallback;
    }

    /**
     * Besides disabling taps, this makes updatePlayButton always leave the button selected and
     * hidden, and it makes onActionEnd skip resuming.
     */
    public void lockInteraction() {
        interactionLocked = true;
        playButton.setClickable(false);
        playButton.setLongClickable(false);
        surfaceLayout.setClickable(false);
    }

    /**
     * Runs once, on the first applyCropSpec. It overlays a transform view on the surface container
     * at displaySize and wires the gesture and action listeners.
     */
    private void initTransformView(VeMSize displayParam) {
        if (transformView == null) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.surfaceContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            transformView = new TransformFakeView(getContext());
            container.addView(transformView, params);
            transformView.setupLayout(displayParam, true);
            transformView.setOnGestureListener(gestureListener);
            transformView.setOnFakerViewListener(fakeViewListener);
            // A move or transform is intercepted when the absolute delta on an axis exceeds the
            // crop view's limit for the given position or scale.
            transformView.setTouchInterceptor(new TransformFakeView.TouchInterceptor() {
                @Override
                public boolean interceptX(float deltaX, float curX, float scale) {
                    float canMoveLeft = cropView.getCenteredLeft(curX);
                    return Math.abs(deltaX) > canMoveLeft;
                }

                @Override
                public boolean interceptY(float deltaY, float curY, float scale) {
                    float canMoveTop = cropView.getCenteredTop(curY);
                    return Math.abs(deltaY) > canMoveTop;
                }

                @Override
                public boolean interceptTransform(float deltaX, float deltaY, float scale, float degree) {
                    return Math.abs(deltaX) > cropView.getCenteredLeft(scale) || Math.abs(deltaY) > cropView.getCenteredTop(scale);
                }

                @Override
                public float getXLimit(float scale) {
                    return cropView.getCenteredLeft(scale);
                }

                @Override
                public float getYLimit(float scale) {
                    return cropView.getCenteredTop(scale);
                }
            });
            // The transform view exists by now, so the clip's stored transform can be applied to
            // it before the debounced write-back stream starts.
            applyEffectTransform();
            setupProgressObservable();
        }
    }


    /**
     * Records on gesture start whether playback was running, using the play button's selected
     * flag, and pauses it while the picture is moved.
     */
    private TransformFakeView.FakerViewListener fakeViewListener = new TransformFakeView.FakerViewListener() {
        boolean wasPlaying = false;

        @Override
        public void onGestureBegin() {
            if (timeLayoutMode) {
                return;
            }
            // In time layout mode gestures leave playback untouched, because the button state is
            // not driven there.
            wasPlaying = playButton.isSelected();
            if (wasPlaying) {
                pause();
            }
            playButton.setVisibility(INVISIBLE);
        }

        @Override
        public void onActionEnd(boolean inRegion, int pointCount) {
            if (timeLayoutMode) {
                return;
            }
            if (interactionLocked) {
                return;
            }
            // Inside the region, the earlier state is restored. Outside it, the state is flipped:
            // a paused player starts and a playing one stays paused.
            if (inRegion) {
                if (wasPlaying) {
                    play();
                } else {
                    playButton.setVisibility(VISIBLE);
                }
            } else {
                if (wasPlaying) {
                    pause();
                } else {
                    play();
                }
            }
        }

        @Override
        public void onTouchAction(int pointCount, boolean moved) {
        }

        @Override
        public void onSingleTap(Point downPoint) {
        }
    };

    /**
     * The util returns edges in units where 10000 spans the whole axis, and each edge is scaled to
     * pixels of the given display size.
     */
    private void apply_crop_region(int newDisplayWidth, int newDisplayHeight, int oldBoundWidth, int oldBoundHeight) {
        if (cropView == null) {
            return;
        }
        QRect rect = ClipRangeUtils.calcCropRect(newDisplayWidth, newDisplayHeight,
                oldBoundWidth, oldBoundHeight);
        // Example: rect.left 1250 with width 800 gives 1250/10000*800 = 100 px of left padding.
        int paddingLeft = (int) (1.0F * rect.left / 10000 * newDisplayWidth);
        int paddingRight = (int) (1.0F * rect.right / 10000 * newDisplayWidth);
        int paddingTop = (int) (1.0F * rect.top / 10000 * newDisplayHeight);
        int paddingBottom = (int) (1.0F * rect.bottom / 10000 * newDisplayHeight);
        cropView.setCropRect(paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * Source for Observable.create: only the emitter is stored, and gesture callbacks push values
     * into it.
     */
    void subscribeRefresh(ObservableEmitter<Boolean> emitter) throws Exception {
        refreshEmitter = emitter;
    }


    /**
     * Rect changes and moves both push a tick to the debounced crop stream; reset and mode changes
     * push nothing.
     */
    private TransformListener gestureListener = new TransformListener() {
        @Override
        public void onRectChanged(float rotateDegree, float moveX, float moveY, float scale, boolean isReset) {
            if (refreshEmitter != null) {
                refreshEmitter.onNext(true);
            }
        }

        @Override
        public void onMove(float x, float y) {
            if (refreshEmitter != null) {
                refreshEmitter.onNext(true);
            }
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onModeChanged(int modeId) {
        }
    };

    /**
     * Reads the first clip's effect properties through the engine and turns them into the
     * overlay's rotation, shift and scale. It does nothing without an engine or a first clip.
     */
    private void applyEffectTransform() {
        QEngine engine = EditorManager.getInstance().getEngine();
        if (engine == null) {
            return;
        }
        if (storyboard != null && storyboard.getClip(0) != null) {
            QStyle.QEffectPropertyData[] dataArray = ClipRangeUtils.getEffectProperties(engine,
                    storyboard.getClip(0),
                    -10,
                    5404319552844595212L);

            // Angle and shift values map as value/5000 - 10, so 52500 gives 0.5. Scale maps as
            // value/100, so 100 gives 1.0. Index 1 is not read.
            float degree = dataArray[0].mValue / 5000F - 10;
            float scale = dataArray[2].mValue / 100F;
            float translateX = dataArray[3].mValue / 5000F - 10;
            float translateY = dataArray[4].mValue / 5000F - 10;
            // Shifts are fractions of displaySize, so 0.5 on a 1080-wide display moves the picture
            // 540 px.
            transformView.applyTransform(degree, translateX * displaySize.width, translateY * displaySize.height, scale);
            // A display check is queued so the handler rebinds or creates the player after the
            // restore.
            scheduleStateCheck();
        }
    }

    /**
     * Needs displaySize and sourceSize already set. Null or empty specs leave everything
     * unchanged, and the crop view is only built on the first call.
     */
    public void applyCropSpec(VideoSpec videoSpec) {
        if (videoSpec == null || videoSpec.isEmpty()) {
            return;
        }
        initTransformView(displaySize);
        if (cropView == null) {
            cropView = new CropView(getContext());
            cropView.setMaskColor(getResources().getColor(R.color.black_p50));
            // width and height are each limited to the source size on their own
            int cropWidth = (displaySize.width > sourceSize.width ? sourceSize : displaySize).width;
            int cropHeight = (displaySize.height > sourceSize.height ? sourceSize : displaySize).height;
            // Example: display 1080x608 with source 720x1280 gives a crop region computed for
            // 720x608 against the spec's width and height.
            apply_crop_region(cropWidth, cropHeight, videoSpec.width(), videoSpec.height());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            transformView.addViewToLayout(cropView, params);
        }
    }

    /**
     * Converts the overlay's current shift and scale into a normalized crop rect through the crop
     * view. The scale is copied onto the spec.
     */
    public VideoSpec getCropSpec(int platform) {
        if (transformView != null) {
            float deltaX = transformView.getShiftX();
            float deltaY = transformView.getShiftY();
            float scale = transformView.getScale();
            Rect rect = cropView.toNormalizedCrop(deltaX, deltaY, scale);
            VideoSpec spec = new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, platform);
            spec.setScale(scale);
            return spec;
        }
        // Before any overlay exists, the spec has every edge set to -1.
        return new VideoSpec(-1, -1, -1, -1, platform);
    }


    /**
     * debounce(100 ms) turns a burst of gesture events into one applyCrop, 100 ms after the last
     * event.
     */
    private void setupProgressObservable() {
        Disposable disposable = Observable.create(this::subscribeRefresh)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCropConfirmed);

        disposables.add(disposable);
    }

    void onCropConfirmed(Boolean value) throws Exception {
        applyCrop();
    }

    /**
     * The callback is told first. The shift and scale are then written into the first clip, and
     * the display is only redrawn if the engine reports the transform applied.
     */
    private void applyCrop() {
        if (cropCallback != null) {
            cropCallback.onCropChanged();
        }
        QEngine engine = EditorManager.getInstance().getEngine();
        // Shift is stored as a fraction of the display size, so 270 px on a 1080-wide display
        // becomes 0.25. This is the inverse of the mapping in applyEffectTransform.
        float moveX = transformView.getShiftX() / displaySize.width;
        float moveY = transformView.getShiftY() / displaySize.height;
        boolean applied = ClipRangeUtils.applyClipTransform(engine,
                storyboard.getClip(0),
                moveX,
                moveY,
                transformView.getScale());
        if (applied) {
            mediaPlayer.refreshDisplay();
        }
    }

    /**
     * Decides from the player's own playing flag rather than the button's selected state.
     */
    public void toggle() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void setRepeatMode(boolean isRepeatMode) {
        repeatMode = isRepeatMode;
    }

    /**
     * The registered callback keeps surfaceHolder current and tracks size changes. createPlayer
     * and display resets read that holder.
     */
    public void initSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceCallback());
            surfaceHolder.setType(2);
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * These stay at -1 until the first surfaceChanged, which only records the size.
     */
    private int lastSurfaceWidth = -1;
    private int lastSurfaceHeight = -1;
    private boolean initialSurfaceChange = true;

    public void setTimeLayoutMode(boolean timeMode) {
        this.timeLayoutMode = timeMode;
        playButton.setVisibility(timeMode ? View.GONE : View.VISIBLE);
        playTimeLayout.setVisibility(timeMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike setTimeLayoutMode(true), this hides the time layout too and stops the surface from
     * taking taps.
     */
    public void enableTimeLayoutMode() {
        timeLayoutMode = true;
        playButton.setVisibility(View.GONE);
        playTimeLayout.setVisibility(View.GONE);
        surfaceLayout.setOnClickListener(null);
        surfaceLayout.setClickable(false);
        surfaceLayout.setFocusable(false);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            // Example: the first call records 1080x608. A later call at another size only clears
            // initialSurfaceChange. Only a third, differing size triggers refreshDisplayContext.
            if (lastSurfaceWidth != -1 && lastSurfaceHeight != -1
                    && (lastSurfaceWidth != width || lastSurfaceHeight != height)) {
                // ignore the first size change
                if (!initialSurfaceChange) {
                    refreshDisplayContext();
                }
                initialSurfaceChange = false;
            }
            lastSurfaceWidth = width;
            lastSurfaceHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * Same as setStoryboardAt with playback starting at position 0.
     */
    public void setStoryboard(QStoryboard storyboard, VeMSize rawSize, VeMSize previewSize, TrimRangeListener callback) {
        setStoryboardAt(storyboard, rawSize, previewSize, callback, 0);
    }

    /**
     * set storyboard and setup the play position
     */
    public void setStoryboardAt(QStoryboard storyboard, VeMSize rawSize, VeMSize previewSize, TrimRangeListener callback, int playPosition) {
        // Only stores state and posts a layout resize; no player is created until startPlayback or
        // a display check runs.
        this.resumePosition = playPosition;
        this.storyboard = storyboard;
        this.sourceSize = rawSize;
        this.displaySize = MediaDurationUtils.getFitSize(rawSize, previewSize);
        this.stateListener = callback;
        postLayoutUpdate();
    }

    /**
     * Builds a storyboard holding just this clip. Unlike setStoryboardAt, it leaves resumePosition
     * as it was.
     */
    public void setClip(QClip clip, VeMSize rawSize, VeMSize previewSize, TrimRangeListener callback) {
        this.storyboard = ClipLoader.createStoryboard(clip);
        this.sourceSize = rawSize;
        this.displaySize = MediaDurationUtils.getFitSize(rawSize, previewSize);
        this.stateListener = callback;
        postLayoutUpdate();
    }

    /**
     * Posting runs the resize on the main queue after the current pass, so the new layout params
     * take effect.
     */
    private void postLayoutUpdate() {
        surfaceLayout.post(this::updateSurfaceLayout);

    }

    /**
     * Sizes the surface layout to exactly displaySize and centers it. Nothing changes while
     * displaySize is null.
     */
    void updateSurfaceLayout() {
        if (displaySize != null) {
            LayoutParams layoutParams = new LayoutParams(displaySize.width, displaySize.height);
            layoutParams.addRule(CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(layoutParams);
            surfaceLayout.requestLayout();
            surfaceLayout.invalidate();
        }
    }

    /**
     * Both sizes are kept, and targetSize is reused as the stream size when the surface changes.
     */
    public void setTargetSize(VeMSize rawSize, VeMSize targetSize) {
        this.sourceSize = rawSize;
        this.targetSize = targetSize;
        this.displaySize = MediaDurationUtils.getFitSize(rawSize, targetSize);
        postLayoutUpdate();
    }

    /**
     * creates a new player off the main thread
     */
    public void startPlayback() {
        // Returns at once if a creation or display reset is in progress.
        if (playerState == PlayerState_Playing) {
            return;
        }
        playerState = PlayerState_Playing;
        playerReady = false;

        // The old player stops reporting into this view before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackCallback(null);
        }
        // createPlayer runs on an io thread and the result comes back on the main thread.
        Observable.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(this::createPlayer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        playerState = VideoPlayerView.PlayerState_Ready;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Success, failure and errors all end at Ready, so a failed build cannot
                        // leave the Playing guard stuck and block later startPlayback calls.
                        playerState = VideoPlayerView.PlayerState_Ready;
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Runs on an io thread. Any previous player is released, and the new one starts with its
     * display off; the ready callback turns it back on.
     */
    Boolean createPlayer(Boolean value) throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new XYMediaPlayer();
        mediaPlayer.setDisplayEnabled(false);
        QSessionStream sessionStream = createStream(sourceSize, surfaceHolder);
        if (sessionStream == null) {
            return false;
        }
        // Waits in 40 ms steps, at least once, until the holder has a valid surface. An interrupt
        // restores the flag and gives up with false.
        int checkCount = 0;
        // wait for surface prepared
        while (surfaceHolder == null || surfaceHolder.getSurface() == null
                || !surfaceHolder.getSurface().isValid() || checkCount < 1) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return false;
            }
            checkCount++;
        }
        // Initialization starts at resumePosition and uses the shared state callback.
        boolean createSuccess = mediaPlayer.initPlayer(sessionStream, getPlayCallback(), displaySize, resumePosition, surfaceHolder);
        if (createSuccess) {
            // Polls playerReady up to 3 times at 80 ms, so it waits at most about 240 ms before
            // returning anyway.
            checkCount = 0;
            // wait until the player reports ready
            while (!playerReady && checkCount < 3) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkCount++;
            }
        }
        // The seek worker receives the new player even when initialization failed.
        if (playerHelper != null) {
            playerHelper.setPlayer(mediaPlayer);
        }
        return createSuccess;
    }

    /**
     * Keeps the current time, applies targetSize as stream size and seeks back there without
     * playing. The display is then rebound to displaySize on the current holder.
     */
    public void refreshDisplayContext() {
        if (mediaPlayer == null) {
            return;
        }
        int pos = mediaPlayer.getCurrentPlayerTime();
        mediaPlayer.setStreamSize(targetSize);
        seekToPosition(pos, false);
        QDisplayContext dc = DisplayUtils.createDisplayContext(displaySize.width, displaySize.height,
                1, surfaceHolder);
        mediaPlayer.setDisplayContext(dc);
        mediaPlayer.refreshDisplay();
    }

    /**
     * Replaces any pending display check with one 40 ms from now.
     */
    private void scheduleStateCheck() {
        if (messageHandler != null) {
            messageHandler.removeMessages(PlayHandler.MSG_WAIT_FOR_READY);
            Message msg = messageHandler.obtainMessage(PlayHandler.MSG_WAIT_FOR_READY);
            messageHandler.sendMessageDelayed(msg, 40);
        }
    }

    /**
     * One callback instance, created lazily and reused for every player this view builds.
     */
    private XYMediaPlayer.PlaybackCallback playCallback;

    private XYMediaPlayer.PlaybackCallback getPlayCallback() {
        if (playCallback == null) {
            playCallback = new PlayerStateCallback();
        }
        return playCallback;
    }

    private class PlayerStateCallback implements XYMediaPlayer.PlaybackCallback {
        PlayerStateCallback() {
        }

        /**
         * Every state goes to the listener first. The time-layout icon shows pause only for state
         * 3.
         */
        @Override
        public void onPlayerStateChanged(int playerState, int curPosition) {
            if (stateListener != null) {
                stateListener.onRangeChanged(playerState, curPosition);
            }
            // Forced progress updates set the text at once; state 3 goes through the throttled
            // stream instead.
            updatePlayIcon(playerState == 3);
            switch (playerState) {
                // ready
                case 2: {
                    // Ends createPlayer's polling loop, enables the display kept off during
                    // creation and shows position and duration.
                    playerReady = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplayEnabled(true);
                        mediaPlayer.refreshDisplay();
                        updateProgress(mediaPlayer.getCurrentPlayerTime(), true);
                        updateDurationText(mediaPlayer.getPlayerDuration());
                    }
                    updatePlayButton(false);
                    break;
                }
                // playing
                case 3: {
                    if (mediaPlayer != null) {
                        updateProgress(mediaPlayer.getCurrentPlayerTime(), false);
                    }
                    break;
                }
                // paused
                case 4: {
                    if (mediaPlayer != null) {
                        int position = mediaPlayer.getCurrentPlayerTime();
                        updateProgress(position, true);
                    }
                    break;
                }
                // stopped
                case 5: {
                    if (mediaPlayer != null) {
                        // Rewinds to 0 except in time layout mode, and restarts if looping is
                        // wanted.
                        if (!timeLayoutMode) {
                            mediaPlayer.seekImmediately(0);
                        }
                        // With no loop, the button returns to its unselected, visible state.
                        if (shouldLoopPlayback()) {
                            mediaPlayer.play();
                        } else {
                            updatePlayButton(false);
                        }
                        updateProgress(mediaPlayer.getCurrentPlayerTime(), true);
                    }
                    break;
                }
                case 6: {
                    updatePlayButton(false);
                    break;
                }
            }

        }
    }

    /**
     * The selected flag is set by updatePlayButton(true), so it reflects a pending or running play
     * request.
     */
    private boolean shouldLoopPlayback() {
        return repeatMode && playButton.isSelected();
    }

    /**
     * Does nothing in time layout mode. A locked view or a playing state always means selected and
     * hidden.
     */
    private void updatePlayButton(boolean playing) {
        if (timeLayoutMode) {
            return;
        }
        if (interactionLocked || playing) {
            playButton.setSelected(true);
            playButton.setVisibility(INVISIBLE);
        } else {
            if (!playing) {
                playButton.setSelected(false);
                playButton.setVisibility(VISIBLE);
            }
        }
    }

    private void updatePlayIcon(boolean playing) {
        if (!timeLayoutMode) {
            return;
        }
        int resId = playing ? R.drawable.editor_player_pause_new_icon : R.drawable.editor_player_play_new_icon;
        playStateIcon.setImageResource(resId);
    }

    private void updateDurationText(int duration) {
        if (!timeLayoutMode) {
            return;
        }
        durationText.setText(TimeFormatter.formatDuration(duration));
    }

    /**
     * Only acts in time layout mode. Forced updates set the text directly; the others go through a
     * stream that keeps the latest value per 50 ms window.
     */
    private void updateProgress(int position, boolean force) {
        if (!timeLayoutMode) {
            return;
        }
        if (!force) {
            // The stream is built on the first unforced update and kept afterwards; its emitter is
            // then reused for every later position.
            if (progressDisposable == null) {
                // setup text update
                progressDisposable = Observable.create((ObservableEmitter<Integer> emitter) -> subscribeProgress(position, emitter))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .throttleLast(50L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setProgressText);
                disposables.add(progressDisposable);
            }
            Emitter<Integer> emitter = progressEmitter;
            if (emitter != null) {
                emitter.onNext(position);
            }
        } else {
            // Forced updates bypass the throttle, so ready, pause and stop positions show at once.
            progressText.setText(TimeFormatter.formatDuration(position));
        }
    }

    /**
     * Stores the emitter and seeds the stream with the position that triggered its creation.
     */
    void subscribeProgress(int position, ObservableEmitter<Integer> emitter) throws Exception {
        progressEmitter = emitter;
        emitter.onNext(position);
    }

    void setProgressText(Integer time) throws Exception {
        progressText.setText(TimeFormatter.formatDuration(time));
    }

    /**
     * Only hands the player to the seek worker when it has none yet.
     */
    public void attachPlayerController() {
        if (playerHelper != null && !playerHelper.hasPlayer()) {
            playerHelper.setPlayer(mediaPlayer);
        }
    }

    /**
     * seek to timestamp
     */
    public void seekTo(int timestamp, boolean playInstantly) {
        // A running player is paused first, so the seek does not race ongoing playback.
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pause();
        }
        seekInternal(timestamp, playInstantly);
    }

    /**
     * play() only queues a delayed start tick, so the seek below reaches the worker before
     * playback resumes. handlePlayTick also waits while the worker is running.
     */
    private void seekInternal(int timestamp, boolean playInstantly) {
        if (mediaPlayer == null) {
            return;
        }
        LogUtils.e(TAG, "Inner seek pos:" + timestamp);
        // The button switches to playing at once; the actual start follows after the tick delay.
        if (playInstantly) {
            play();
        }
        if (playerHelper != null) {
            playerHelper.seekTo(timestamp);
        }
    }

    /**
     * range play.
     *
     * @param startTime      the start time of the range
     * @param clipLen        range duration
     * @param curPlayerTime: current player pos
     */
    public void seekWithinRange(int startTime, int clipLen, int curPlayerTime) {
        // Positions outside [start, start+length] restart from the range start. With start 2000
        // and length 1000, 3500 becomes 2000.
        int targetPlayTime = curPlayerTime;
        if (targetPlayTime < startTime || targetPlayTime > startTime + clipLen) {
            targetPlayTime = startTime;
        }
        if (mediaPlayer != null) {
            // The delay doubles to 80 ms while the seek worker is busy.
            int delayMs = 40;
            if (playerHelper != null && playerHelper.isRunning()) {
                delayMs = 80;
            }
            if (messageHandler != null) {
                // Any pending range request is dropped, so only the latest range and target apply.
                messageHandler.removeMessages(PlayHandler.MSG_RANGE_PLAY);
                Message msg = messageHandler.obtainMessage(PlayHandler.MSG_RANGE_PLAY, startTime, clipLen, targetPlayTime);
                messageHandler.sendMessageDelayed(msg, delayMs);
            }
        }
    }

    /**
     * Resets the retry budget and marks the button as playing. The start itself happens in
     * handlePlayTick after 40 or 80 ms.
     */
    public void play() {
        playRetryCount = 0;
        int delayMs = 40;
        if (playerHelper != null && playerHelper.isRunning()) {
            delayMs = 80;
        }
        if (messageHandler != null) {
            updatePlayButton(true);
            messageHandler.sendEmptyMessageDelayed(PlayHandler.MSG_START_PLAYER, delayMs);
        }
    }

    /**
     * Plays only when the player is Ready and no seek is running.
     */
    private void handlePlayTick() {
        if (mediaPlayer != null && isPlayerReady() && !playerHelper.isRunning()) {
            playRetryCount = 0;
            int curTime = mediaPlayer.getCurrentPlayerTime();
            VeRange curRange = mediaPlayer.getPlayRange();
            // At the range end, within 5 ms, playback restarts from the range start. With range
            // 1000+2000 and time 2997, |2997-3000| = 3, so it seeks to 1000.
            if (curRange != null && Math.abs(curTime - (curRange.getmPosition() + curRange.getmTimeLength())) < 5) {
                mediaPlayer.seekTo(curRange.getmPosition());
            }
            mediaPlayer.play();
        } else {
            // Otherwise it retries every 40 ms, up to 10 times, about 400 ms in all, and then
            // stops retrying.
            if (playRetryCount < 10) {
                playRetryCount++;
                messageHandler.sendEmptyMessageDelayed(PlayHandler.MSG_START_PLAYER, 40);
            }
        }
    }


    public void selectFullRange() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getPlayerDuration();
            mediaPlayer.setPlayRange(0, duration);
        }
    }

    /**
     * Clamps the start to 0 and trims the length to the player duration. With duration 10000,
     * start 8000 and length 4000 becomes length 2000.
     */
    public void setRange(int rangeStart, int rangeDuration) {
        if (mediaPlayer != null) {
            int playerDuration = mediaPlayer.getPlayerDuration();
            if (rangeStart < 0) {
                rangeStart = 0;
            }
            if (rangeStart + rangeDuration > playerDuration) {
                rangeDuration = playerDuration - rangeStart;
            }
            mediaPlayer.setPlayRange(rangeStart, rangeDuration);
        }
    }

    /**
     * Does nothing unless the player exists and is Ready.
     */
    public void pause() {
        playRetryCount = 0;
        if (mediaPlayer != null && isPlayerReady()) {
            updatePlayButton(false);
            mediaPlayer.pause(true);
        }
    }

    public int getPlayerCurrentTime() {
        return (mediaPlayer != null ? mediaPlayer.getCurrentPlayerTime() : 0);
    }

    public int getPlayerDuration() {
        return (mediaPlayer != null ? mediaPlayer.getPlayerDuration() : 0);
    }

    /**
     * seek to position
     */
    public void seekToPosition(final int position, final boolean playInstantly) {
        // Pending seeks are cleared and the storyboard's data clip is pushed to the player again;
        // seeking only happens when that update returns 0.
        if (playerHelper != null) {
            playerHelper.clear();
        }
        if (mediaPlayer != null && storyboard != null) {
            // Negative positions are clamped to 0 before the seek.
            boolean enableSeek = (mediaPlayer.updateClip(storyboard.getDataClip(), 11, null) == 0);
            int actualPos = position;
            if (position < 0) {
                actualPos = 0;
            }
            if (enableSeek) {
                mediaPlayer.seekTo(actualPos);
                if (playInstantly) {
                    play();
                }

                // The duration text is refreshed afterwards on the main queue.
                post(this::refreshDurationText);
            }
        }
    }

    void refreshDurationText() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getPlayerDuration();
            updateDurationText(duration);
        }
    }

    /**
     * Same flow as seekToPosition, but it also sets the play range before seeking. The position is
     * not clamped into that range.
     */
    public void seekToRange(int position, final boolean playInstantly, int startTime, int clipDuration) {
        if (playerHelper != null) {
            playerHelper.clear();
        }
        if (mediaPlayer != null && storyboard != null) {
            boolean enableSeek = (mediaPlayer.updateClip(storyboard.getDataClip(), 11, null) == 0);
            int actualPos = position;
            if (position < 0) {
                actualPos = 0;
            }
            if (enableSeek) {
                // The range is set before the seek, so the seek lands within the new range
                // settings.
                mediaPlayer.setPlayRange(startTime, clipDuration);
                mediaPlayer.seekTo(actualPos);
                if (playInstantly) {
                    play();
                }
                post(this::refreshDurationOnPrepare);
            }
        }
    }

    void refreshDurationOnPrepare() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getPlayerDuration();
            updateDurationText(duration);
        }
    }

    /**
     * If a creation is already in progress, only resumePosition changes and the running build uses
     * whatever value it already read.
     */
    public void restartWithPosition(int position) {
        resumePosition = position;
        startPlayback();
    }

    /**
     * Reads playerState, not the playerReady flag from the player callback, so it is true after
     * any finished creation attempt.
     */
    public boolean isPlayerReady() {
        return (playerState == PlayerState_Ready);
    }

    /**
     * Returns null without a storyboard or display context. Otherwise the stream takes the screen
     * rect, resample mode and rotation from a context of the given size.
     */
    private QSessionStream createStream(VeMSize editSize, SurfaceHolder rawSurface) {
        if (storyboard != null) {
            QDisplayContext qDisplayContext = DisplayUtils.createDisplayContext(editSize.width, editSize.height,
                    1, rawSurface);
            if (qDisplayContext != null) {
                int streamConfig = MediaDurationUtils.getStreamConfig();
                QSessionStream sessionStream = StreamUtils.createPlayerStream(storyboard, qDisplayContext.getScreenRect(), qDisplayContext.getResampleMode(),
                        qDisplayContext.getRotation(), streamConfig);
                return sessionStream;
            }
        }
        return null;
    }

    /**
     * Reactivates a stream at resumePosition, the counterpart of the deactivation in
     * onActivityPause and suspendPlayer.
     */
    public void attachStream() {
        if (mediaPlayer != null) {
            QSessionStream sessionStream = createStream(sourceSize, surfaceHolder);
            mediaPlayer.activateStream(sessionStream, resumePosition);
        }
    }

    /**
     * pause() runs before the state drops to Idle, because it only works while Ready. Idle then
     * holds play, pause and range requests until the next display check.
     */
    public void onActivityPause() {
        if (mediaPlayer != null) {
            pause();
            resumePosition = mediaPlayer.getCurrentPlayerTime();
            mediaPlayer.deactivateStream();
            playerState = PlayerState_Idle;
        }
    }

    /**
     * invoked by activity onResume method
     */
    public void onActivityResume() {
        // After 80 ms the handler either creates a player or rebinds the display at the saved
        // resumePosition.
        if (messageHandler != null) {
            messageHandler.removeMessages(PlayHandler.MSG_WAIT_FOR_READY);
            Message msg = messageHandler.obtainMessage(PlayHandler.MSG_WAIT_FOR_READY);
            messageHandler.sendMessageDelayed(msg, 80);
        }
    }

    /**
     * Saves the position before deactivating, so attachStream or a later reset can resume there.
     */
    public void suspendPlayer() {
        if (mediaPlayer != null) {
            resumePosition = mediaPlayer.getCurrentPlayerTime();
            mediaPlayer.deactivateStream();
            mediaPlayer.setStreamCloseEnable(true);
            mediaPlayer.suspendStream();
        }
    }

    /**
     * Stops before releasing. Clearing the field turns the later player calls in this class into
     * no-ops.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The player is released first, so queued messages cannot reach it.
     */
    public void release() {
        releasePlayer();

        if (messageHandler != null) {
            // Removing every message and nulling the handler turns later play, range and
            // display-check requests into no-ops.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (playerHelper != null) {
            playerHelper.clear();
        }
    }
}
