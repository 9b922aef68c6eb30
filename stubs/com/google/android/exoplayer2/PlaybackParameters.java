// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.PlaybackParameters`, the playback speed and pitch (named in listener callbacks only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
