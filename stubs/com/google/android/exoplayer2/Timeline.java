// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.Timeline`, the structure of the media (named in listener callbacks only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
