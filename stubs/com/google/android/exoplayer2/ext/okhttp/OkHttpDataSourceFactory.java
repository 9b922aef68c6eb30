// Stand-in for the ExoPlayer 2.9 API (not served by the registry): `com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory` (the OkHttp extension): keeps the OkHttp client and user agent (the stand-in player reads media through android.media.MediaPlayer).
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }
}
