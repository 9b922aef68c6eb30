// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.metadata.Metadata`, timed metadata (named in listener callbacks only).
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    private Metadata() {
    }
}
