// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.decoder.DecoderCounters` (named in listener callbacks only).
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
