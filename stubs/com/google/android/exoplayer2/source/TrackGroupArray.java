// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.source.TrackGroupArray` (named in listener callbacks only).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
