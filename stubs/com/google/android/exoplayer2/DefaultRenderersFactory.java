// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.DefaultRenderersFactory`. The stand-in player renders through android.media.MediaPlayer, so there is nothing to configure.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
