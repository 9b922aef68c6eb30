// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.trackselection.TrackSelection`; only its Factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
