package com.dordeno.jallarix.plugin.downloader.entity;

/**
 * Bytes of a download so far and in all (0 in all when the server does not say).
 */
public class DownloadStatus {

    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Percent done, 0 to 100 (0 while the total is unknown).
     */
    public long getPercentNumber() {
        return totalSize <= 0 ? 0 : Math.min(100, downloadSize * 100 / totalSize);
    }
}
