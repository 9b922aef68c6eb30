package com.dordeno.xyvideoplayer.library.controller;

import android.content.Context;
import android.view.Surface;

import com.dordeno.xyvideoplayer.library.ExoVideoSize;
import com.dordeno.xyvideoplayer.library.PlayerFactory;
import com.dordeno.xyvideoplayer.library.PlayerListener;
import com.dordeno.xyvideoplayer.library.VideoPlayer;

/**
 * The one video player of the app's previews: opening a video resets what played before; the
 * surface and listener stay until changed or the player is released.
 */
public class PlayerController {
    /** PlayerFactory's type of the ExoPlayer-backed player. */
    private static final int PLAYER_TYPE = 2;
    private static volatile PlayerController instance;

    private final VideoPlayer player;
    private Surface surface;

    private PlayerController(Context context) {
        player = PlayerFactory.createPlayer(PLAYER_TYPE, context.getApplicationContext(), 2500, 5000);
    }

    public static PlayerController getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController(context);
                }
            }
        }
        return instance;
    }

    public void setListener(PlayerListener listener) {
        player.setListener(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    public void openVideo(String url) {
        player.reset();
        if (surface != null) {
            player.setSurface(surface);
        }
        player.prepare(url);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void reset() {
        player.reset();
    }

    /**
     * Releases the player; the next getInstance builds a new one.
     */
    public void release() {
        player.release();
        synchronized (PlayerController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * How long the video has really played (ms), seeks not counted.
     */
    public long getRealPosition() {
        return player.getPositionOffset();
    }

    public ExoVideoSize getVideoSize() {
        return player.getVideoSize();
    }
}
