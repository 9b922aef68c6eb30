// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.RenderersFactory`, what makes the renderers.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
