/*
 * Minimal video preview: it inflates a layout holding an engine player view, binds a workspace's
 * PlayerAPI to it, and offers play, pause, toggle, seek and time queries. Every command goes
 * through getPlayerController, so each one does nothing, or returns 0 or false, until a workspace
 * with a player is bound. Its only status handling is forwarding each callback to an optional
 * external listener, and release removes that forwarding.
 */
package com.dordeno.vivacut.editor.preview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.player.EditorPlayerView;
import com.dordeno.engine.layers.player.IPlayerController;
import com.dordeno.engine.layers.player.PlayerAPI;
import com.dordeno.engine.layers.player.QEPlayerListener;
import com.dordeno.engine.layers.project.IQEWorkSpace;
import com.dordeno.vivacut.editor.R;

public class SimpleVideoPlayerView extends RelativeLayout {

    private EditorPlayerView editorPlayView;
    private PlayerAPI playerAPI;
    /**
     * Optional receiver; when it is null, status is not forwarded.
     */
    private QEPlayerListener videoPlayCallback;

    /**
     * Forwards every status with its position to videoPlayCallback; the per-status branches do
     * nothing further, and refresh and size callbacks are ignored.
     */
    private final QEPlayerListener playerListener = new QEPlayerListener() {
        @Override
        public void onPlayerCallback(QEPlayerListener.PlayerStatus status, int i) {
            if (videoPlayCallback != null) {
                videoPlayCallback.onPlayerCallback(status, i);
            }
            if (status == QEPlayerListener.PlayerStatus.STATUS_READY) {
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_PLAYING) {
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_PAUSE) {
            } else if (status == QEPlayerListener.PlayerStatus.STATUS_STOP) {
            }
        }

        @Override
        public void onPlayerRefresh() {
        }

        @Override
        public void onSizeChanged(Rect rect) {

        }
    };

    public SimpleVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and keeps its player view for later binding.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.simple_video_play_view_layout, this, true);
        editorPlayView = findViewById(R.id.play_view);
    }

    public void setVideoPlayCallback(QEPlayerListener callback) {
        videoPlayCallback = callback;
    }

    /**
     * Ignores a workspace without a PlayerAPI. The engine gets the player view first, then this
     * view keeps the API and starts listening to it.
     */
    public void bindWorkSpace(IQEWorkSpace workSpace, int startPosition) {
        PlayerAPI api = workSpace.getPlayerAPI();
        if (api != null) {
            api.bindPlayerView(editorPlayView, startPosition);
            this.playerAPI = api;
            this.playerAPI.registerListener(playerListener);
        }
    }

    /**
     * Pauses when playing and plays otherwise, including when no player is bound, in which case
     * play does nothing.
     */
    public void toggle() {
        if (getPlayerController() != null && getPlayerController().isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public boolean isPlaying() {
        if (getPlayerController() != null) {
            return getPlayerController().isPlaying();
        }
        return false;
    }

    public void seek(int position, boolean showLoading) {
        if (getPlayerController() != null) {
            getPlayerController().seek(position, showLoading);
        }
    }

    public void play() {
        if (getPlayerController() != null) {
            getPlayerController().play();
        }
    }

    public void pause() {
        if (getPlayerController() != null) {
            getPlayerController().pause();
        }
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

    /**
     * Null until bindWorkSpace finds a PlayerAPI; every control method checks it first.
     */
    public IPlayerController getPlayerController() {
        return playerAPI == null ? null : playerAPI.getPlayerControl();
    }

    /**
     * Same as pause.
     */
    public void pauseVideo() {
        pause();
    }

    /**
     * Stops status forwarding but keeps playerAPI, so controls still reach the player.
     */
    public void release() {
        if (playerAPI != null) {
            playerAPI.unregisterListener(playerListener);
        }
    }

}
