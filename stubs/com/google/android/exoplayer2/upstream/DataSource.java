// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.upstream.DataSource`; only its Factory type (the stand-in player reads media through android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
