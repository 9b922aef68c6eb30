package com.dordeno.xyvideoplayer.library;

/**
 * Playback callbacks. onStarted, onPaused and onSeekCompleted fire when requested, not when the
 * player confirms.
 */
public interface PlayerListener {
    void onBufferingChanged(boolean isBuffering);

    void onError(Exception error);

    void onSeekCompleted();

    void onPrepared(VideoPlayer player);

    void onCompletion();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onFirstFrameRendered();

    void onStarted();

    void onPaused();

    void onPlayerPreReset();

    void onPlayerReset();

    void onPositionChanged(long timeMs);
}
