// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.ExoPlaybackException`,
// a playback failure (here: android.media.MediaPlayer's error codes).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message) {
        super(message);
    }
}
