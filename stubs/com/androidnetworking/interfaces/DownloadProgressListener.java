// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.interfaces.DownloadProgressListener` (not served
// by the registry): told on the main thread as bytes arrive (totalBytes is -1 when the length is unknown).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
