// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.interfaces.DownloadListener` (not served by the
// registry): told on the main thread when a download ends.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
