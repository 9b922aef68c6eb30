/*
 * Playback contract implemented by ExoVideoPlayer: set a listener and surface, prepare a URL, then
 * start, pause, seek or reset, and release when done.
 */
package com.dordeno.xyvideoplayer.library;

import android.view.Surface;

import com.dordeno.xyvideoplayer.library.utils.PlayerStateListener;

public interface VideoPlayer {

    void setListener(PlayerListener listener);

    void prepare(String videoURL);

    void start();

    void pause();

    void reset();

    void release();

    void seekTo(long position);

    void setSurface(Surface surface);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setStateCallback(PlayerStateListener stateCallback);

    ExoVideoSize getVideoSize();

    long getPositionOffset();
}
