// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.LoadControl`, the buffering policy.
package com.google.android.exoplayer2;

public interface LoadControl {
}
