// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.upstream.BandwidthMeter`.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
