/*
 * Callbacks a VideoPlayer sends its client: start, pause, seek and reset notices come straight
 * from the matching calls, others from ExoPlayer events.
 */
package com.dordeno.xyvideoplayer.library;

public interface PlayerListener {
    void onBufferingChanged(boolean isBuffering);

    void onError(Exception error);

    void onSeekCompleted();

    void onPrepared(VideoPlayer player);

    void onCompletion();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onFirstFrame();

    void onStarted();

    void onPaused();

    void onResetStarted();

    void onResetFinished();

    void onPositionChanged(long timeMs);
}
