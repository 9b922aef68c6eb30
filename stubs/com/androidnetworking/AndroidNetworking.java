// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.AndroidNetworking` (not served by the registry):
// downloads to a file on OkHttp, with progress and cancel.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.ANRequestQueue;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        ANRequestQueue.setClient(okHttpClient);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Whether a request given this tag is now running. */
    public static boolean isRequestRunning(Object tag) {
        return ANRequestQueue.isRequestRunning(tag);
    }

    /** Cancels every request now running; each one's listener gets a "requestCancelledError". */
    public static void cancelAll() {
        ANRequestQueue.cancelAll();
    }
}
