// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.upstream.DefaultDataSourceFactory`: keeps the context, user agent and base factory (the stand-in player reads media through android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.baseDataSourceFactory = null;
    }

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.userAgent = null;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }
}
