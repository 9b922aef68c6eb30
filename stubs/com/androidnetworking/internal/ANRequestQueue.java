// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.internal.ANRequestQueue` (not served by the
// registry): the OkHttp client requests run on and the requests now running, so that all can be cancelled
// and one found by its tag.
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public final class ANRequestQueue {
    private static volatile OkHttpClient client;
    private static final Set<ANRequest<?>> running = ConcurrentHashMap.newKeySet();

    private ANRequestQueue() {
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client given to AndroidNetworking.initialize, or a default one when none was given. */
    public static OkHttpClient getClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (ANRequestQueue.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        return c;
    }

    public static void add(ANRequest<?> request) {
        running.add(request);
    }

    public static void finish(ANRequest<?> request) {
        running.remove(request);
    }

    public static boolean isRequestRunning(Object tag) {
        for (ANRequest<?> request : running) {
            if (tag.equals(request.getTag())) {
                return true;
            }
        }
        return false;
    }

    public static void cancelAll() {
        for (ANRequest<?> request : running) {
            request.cancel(true);
        }
    }
}
