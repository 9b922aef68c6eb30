// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection`. android.media.MediaPlayer, which the stand-in player runs on, picks the tracks itself.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
