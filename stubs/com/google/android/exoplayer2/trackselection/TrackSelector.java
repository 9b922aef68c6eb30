// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.trackselection.TrackSelector`, what picks the tracks to play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
