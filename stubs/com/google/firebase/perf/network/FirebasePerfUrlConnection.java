// Stand-in for Firebase Performance `com.google.firebase.perf.network.FirebasePerfUrlConnection` (not served
// by the registry; network tracing wrapper): hands back the plain connection it wraps.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
