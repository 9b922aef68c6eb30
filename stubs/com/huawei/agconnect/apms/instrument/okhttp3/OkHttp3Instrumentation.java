// Stand-in for Huawei AGConnect APMS `com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation`
// (network call tracing inserted by the APMS build plugin): each method does the plain OkHttp call it wraps.
package com.huawei.agconnect.apms.instrument.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
