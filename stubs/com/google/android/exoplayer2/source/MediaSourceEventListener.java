// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.source.MediaSourceEventListener`; only its load-event types, named in analytics callbacks.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {

    final class LoadEventInfo {
        private LoadEventInfo() {
        }
    }

    final class MediaLoadData {
        private MediaLoadData() {
        }
    }
}
