/*
 * Hosts the editor's video preview: it inflates the player layout, binds a workspace's PlayerAPI
 * to the embedded player view, and mirrors player status into a separately attached
 * PlayerControllerView. Every playback command goes through getPlayerController, so each one does
 * nothing, or returns 0 or false, until a workspace with a player has been bound. Status callbacks
 * also go to an optional external callback, along with the manualPause flag. Only pauseManually
 * sets that flag; play, seek, setPlayRange2 and the play button clear it. The view registers on
 * the default EventBus when built and hides its watermark on a pro event; release undoes the
 * registration and removes the listener.
 */
package com.dordeno.vivacut.editor.player;

import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.player.EditorPlayerView;
import com.dordeno.engine.layers.player.IPlayerController;
import com.dordeno.engine.layers.player.PlayerAPI;
import com.dordeno.engine.layers.player.QEPlayerListener;
import com.dordeno.engine.layers.project.IQEWorkSpace;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.clicks.ViewClicks;
import com.dordeno.mobile.component.utils.feedback.ClickFeedback;
import com.dordeno.mobile.platform.util.LogUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.CameraRecorder;
import com.dordeno.vivacut.editor.common.EditorBehavior;
import com.dordeno.vivacut.editor.common.EditorStageState;
import com.dordeno.vivacut.editor.player.controller.PlayerControllerView;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.router.iap.ProStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OviEditorPlayerView extends RelativeLayout {

    /**
     * Engine player surface taken from the inflated layout; bindWorkSpaceAt hands it to the
     * PlayerAPI together with the start position.
     */
    private EditorPlayerView editorPlayView;
    RelativeLayout previewLayout;
    /**
     * Set only by attachController; the player listener and refreshDuration use it without a null
     * check, so the controller has to be attached before a workspace is bound.
     */
    private PlayerControllerView playerController;
    /**
     * Current player source; it is replaced on each successful bind and kept after unbind, so
     * commands still reach it.
     */
    private PlayerAPI playerAPI;
    //手动暂停
    private boolean manualPause = false;
    private volatile int lastProgress = 0;
    /**
     * Surface container inside editorPlayView; it hosts the watermark and is the origin for tap
     * coordinates sent to the external callback.
     */
    RelativeLayout mSurfaceLayout;

    /**
     * Drives the controller UI from engine status. READY loads the API and duration, shows the
     * start position as paused, and starts playback when autoPlay is set. PLAYING, PAUSE and STOP
     * update the progress and the play icon, and the flag passed to updateProgress is true for
     * every status except PLAYING.
     */
    private final QEPlayerListener playerListener = new QEPlayerListener() {
        @Override
        public void onPlayerCallback(QEPlayerListener.PlayerStatus status, int i) {
            // The external callback sees every status, including ones not handled below, before
            // the controller is updated.
            if (playerExCallback != null) {
                playerExCallback.onPlayerStatus(PreviewSizeSelector.toPlayerStatus(status), i, manualPause);
            }
            if (status == QEPlayerListener.PlayerStatus.STATUS_READY) {
                playerController.setPlayerAPI(playerAPI);
                int duration = getPlayerDuration();
                playerController.updateDuration(duration);
                playerController.updateProgress(i, true);
                playerController.setPlayingState(false);
                if (autoPlay) {
                    play();
                }
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_PLAYING) {
                playerController.updateProgress(i, false);
                playerController.setPlayingState(true);
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_PAUSE) {
                playerController.updateProgress(i, true);
                playerController.setPlayingState(false);
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_STOP) {
                playerController.updateProgress(i, true);
                playerController.setPlayingState(false);
            }
        }

        @Override
        public void onPlayerRefresh() {
            // Duration can change after edits, so a refresh re-reads it from the engine.
            int duration = getPlayerDuration();
            playerController.updateDuration(duration);
        }

        @Override
        public void onSizeChanged(Rect rect) {

        }
    };

    private CompositeDisposable subscriptions = new CompositeDisposable();

    public OviEditorPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public OviEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OviEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new TapListener());
        initUI();
        registerEventBus();
    }

    public void bindWorkSpace(IQEWorkSpace workSpace) {
        bindWorkSpaceAt(workSpace, 0, false);
    }

    /**
     * Does nothing when the workspace has no PlayerAPI, leaving any earlier binding and autoPlay
     * in place. The listener comes off the old API only when the new one differs. autoPlay is
     * stored before bindPlayerView so it is already set when the READY status decides whether to
     * start playback.
     */
    public void bindWorkSpaceAt(IQEWorkSpace workSpace, int startPosition, boolean autoPlay) {
        PlayerAPI playerAPI = workSpace.getPlayerAPI();
        if (playerAPI != null) {
            if (this.playerAPI != null && this.playerAPI != playerAPI) {
                this.playerAPI.unregisterListener(playerListener);
            }
            this.playerAPI = playerAPI;
            this.playerAPI.registerListener(playerListener);
            this.autoPlay = autoPlay;
            this.playerAPI.bindPlayerView(editorPlayView, startPosition);
        }
    }

    /**
     * Detaches the status listener but keeps playerAPI, so play, pause and seek still reach that
     * player.
     */
    public void unbind() {
        if (this.playerAPI != null) {
            this.playerAPI.unregisterListener(playerListener);
        }
    }

    /**
     * Inflates the controller with this view as parent for layout params only, then inserts it
     * first in the given layout's container. A root view of any other type throws, and a missing
     * container returns without setting playerController.
     */
    public void attachController(RelativeLayout relativeLayout) {
        View controllerView = LayoutInflater.from(getContext()).inflate(R.layout.editor_player_controller_normal, this, false);
        if (!(controllerView instanceof PlayerControllerView)) {
            throw new IllegalStateException("player controller view must implements IPlayerControlller....");
        }
        LinearLayout llContainer = relativeLayout.findViewById(R.id.ll_player_controller_container);
        if (llContainer == null) {
            return;
        }
        llContainer.addView(controllerView, 0);
        playerController = (PlayerControllerView) controllerView;
        // Toggles playback. manualPause is cleared either way, and a play-click event is reported
        // only when playback is being started.
        playerController.setPlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickFeedback.perform(view);
                manualPause = false;
                if (playerAPI != null && playerAPI.getPlayerControl().isPlaying()) {
                    pause();
                } else {
                    play();
                    EditorBehavior.reportPlayClick(CameraRecorder.getStageTitle(EditorStageState.currentStage), EditorStageState.enterFrom);
                }
            }
        });
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_player_view_layout, this, true);
        editorPlayView = findViewById(R.id.editor_play_view);
        previewLayout = findViewById(R.id.preview_layout);
        mSurfaceLayout = editorPlayView.findViewById(R.id.surface_layout);
        // A click on the preview pauses playback.
        ViewClicks.setOnClickListener((view) -> {
            onPreviewClick(view);
        }, previewLayout);
        previewLayout.setOnTouchListener(new CameraEventHandler(this));
        setupWaterMark();
    }

    final void onPreviewClick(View view) {
        pause();
    }

    /**
     * Feeds each touch to the tap detector and returns false, so this method never consumes the
     * event.
     */
    final boolean onPreviewTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * 手势监听
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Reports a tap with the current play time and the point shifted into surface-layout
         * coordinates. For example, a tap at (300, 500) over a surface whose left and top are 40
         * and 120 becomes (260, 380). Returns false so the tap is not consumed.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (playerExCallback != null) {
                Point point = new Point((int) e.getX(), (int) e.getY());
                point.x = point.x - mSurfaceLayout.getLeft();
                point.y = point.y - mSurfaceLayout.getTop();
                playerExCallback.onSingleTap(getPlayerCurrentTime(), point);
            }
            return false;
        }
    }

    /**
     * Read when the READY status arrives; set on each successful bind.
     */
    private boolean autoPlay;

    private GestureDetector gestureDetector;
    /**
     * Optional receiver of player status and taps; when it is null, neither is reported.
     */
    private FaceBeautyHelper playerExCallback;

    /**
     * Builds a watermark 49dp tall with 8dp top and bottom padding, pinned to the top-end corner
     * with a 4dp end margin. Its initial visibility comes from WaterMarkView.shouldShow, and it is
     * added only when the surface layout exists.
     */
    private void setupWaterMark() {
        waterMarkView = new WaterMarkView(getContext(), null);
        waterMarkView.setVisibility(WaterMarkView.shouldShow() ? VISIBLE : GONE);
        int paddingSize = (int) DimenUtils.dpToPixel(8.0F);
        waterMarkView.setPadding(0, paddingSize, 0, paddingSize);
        int height = (int) DimenUtils.dpToPixel(49.0F);
        int margin = (int) DimenUtils.dpToPixel(4.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMarginEnd(margin);
        if (mSurfaceLayout != null) {
            mSurfaceLayout.addView(waterMarkView, layoutParams);
        }
    }

    WaterMarkView waterMarkView;

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; a pro event hides a visible watermark, while a non-pro event leaves
     * it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProStatusEvent event) {
        if (event.isPro) {
            if (waterMarkView != null && waterMarkView.getVisibility() == VISIBLE) {
                waterMarkView.setVisibility(GONE);
            }
        }
    }

    //player
    public void pauseManually() {
        // manualPause is set after pausing and stays true until play, seek, setPlayRange2 or the
        // play button clears it.
        pause();
        manualPause = true;
    }

    /**
     * Unlike seek, this keeps manualPause as it is and never shows loading.
     */
    public void seekProgress(int position) {
        LogUtils.e("OVI_Progress", position + "--" + manualPause);
        int p = position;
        doSeek(p, false);
    }

    public IPlayerController getPlayerController() {
        return playerAPI == null ? null : playerAPI.getPlayerControl();
    }

    public void seek(int position, boolean showLoading) {
        manualPause = false;
        doSeek(position, showLoading);
    }

    //do seek action
    private void doSeek(int position, boolean showLoading) {
        if (getPlayerController() != null) {
            getPlayerController().seek(position, showLoading);
        }
    }

    public void play() {
        manualPause = false;
        if (getPlayerController() != null) {
            getPlayerController().play();
        }
    }

    public void pause() {
        if (getPlayerController() != null) {
            getPlayerController().pause();
        }
    }

    public int getDuration() {
        return getPlayerDuration();
    }

    /**
     * Clears manualPause and hands the start and end positions to the controller as a VeRange;
     * nothing happens while no player is bound.
     */
    public void setPlayRange2(int startPos, int endPos, boolean needSeekFirst) {
        manualPause = false;
        if (getPlayerController() != null) {
            VeRange range = new VeRange(startPos, endPos);
            getPlayerController().setPlayRange(range, needSeekFirst);
        }
    }

    /**
     * Returns a new VeMSize copied from the surface's width and height, or null when there is no
     * surface size.
     */
    public VeMSize getSurfaceSize() {
        if (editorPlayView != null) {
            VeMSize veMSize = editorPlayView.getSurfaceSize();
            if (veMSize != null) {
                return new VeMSize(veMSize.width, veMSize.height);
            }
        }
        return null;
    }

    public int getPlayerCurrentTime() {
        if (getPlayerController() != null) {
            return getPlayerController().getCurrentPlayerTime();
        }
        return 0;
    }

    public int getPlayerDuration() {
        if (getPlayerController() != null) {
            return getPlayerController().getPlayerDuration();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (getPlayerController() != null) {
            return getPlayerController().isPlaying();
        }
        return false;
    }

    /**
     * Depends on attachController having set the controller.
     */
    public void refreshDuration() {
        int duration = getPlayerDuration();
        playerController.updateDuration(duration);
    }

    public void setPlayerExCallback(FaceBeautyHelper playerExCallback) {
        this.playerExCallback = playerExCallback;
    }

    public RelativeLayout getPreviewLayout() {
        return previewLayout;
    }

    public RelativeLayout getSurfaceLayout() {
        return mSurfaceLayout;
    }

    /**
     * Clears and drops the disposables, leaves the EventBus that the constructor joined, and
     * removes the status listener.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        unregisterEventBus();
        if (playerAPI != null) {
            playerAPI.unregisterListener(playerListener);
        }
    }

    public void onResume() {
    }
}
