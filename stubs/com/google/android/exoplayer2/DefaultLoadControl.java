// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.DefaultLoadControl`: the buffer durations (ms), checked as ExoPlayer checks them. android.media.MediaPlayer, which the stand-in player runs on, buffers by its own policy.
package com.google.android.exoplayer2;

/**
 * Holds the four durations, but unlike ExoPlayer's DefaultLoadControl nothing reads them, and
 * ExoPlayerFactory here ignores the LoadControl it is given, so these values change no buffering.
 */
public class DefaultLoadControl implements LoadControl {
    private final int minBufferMs;
    private final int maxBufferMs;
    private final int bufferForPlaybackMs;
    private final int bufferForPlaybackAfterRebufferMs;

    private DefaultLoadControl(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                               int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static final class Builder {
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;
        private int bufferForPlaybackMs = 2500;
        private int bufferForPlaybackAfterRebufferMs = 5000;

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            check(bufferForPlaybackMs >= 0, "bufferForPlaybackMs cannot be less than 0");
            check(bufferForPlaybackAfterRebufferMs >= 0, "bufferForPlaybackAfterRebufferMs cannot be less than 0");
            check(minBufferMs >= bufferForPlaybackMs, "minBufferMs cannot be less than bufferForPlaybackMs");
            check(minBufferMs >= bufferForPlaybackAfterRebufferMs,
                    "minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs");
            check(maxBufferMs >= minBufferMs, "maxBufferMs cannot be less than minBufferMs");
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(minBufferMs, maxBufferMs, bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs);
        }

        private static void check(boolean condition, String message) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}
