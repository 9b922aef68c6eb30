// Stand-in for Firebase Performance `com.google.firebase.perf.network.FirebasePerfOkHttpClient` (not served
// by the registry; network tracing wrapper): does the plain call it wraps.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
