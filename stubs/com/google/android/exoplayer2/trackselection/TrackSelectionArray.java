// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.trackselection.TrackSelectionArray` (named in listener callbacks only).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
