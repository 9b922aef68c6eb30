// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.upstream.DefaultBandwidthMeter`.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
