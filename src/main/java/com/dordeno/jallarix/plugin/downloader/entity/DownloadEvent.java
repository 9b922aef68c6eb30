/*
 * Immutable event a download emits: a flag from the constants below, the byte progress and, for a
 * failure, its cause.
 */
package com.dordeno.jallarix.plugin.downloader.entity;

/**
 * A download's state ({@link #getFlag()}) with its progress.
 */
public class DownloadEvent {

    /**
     * Flags are compared by value; NORMAL is the state before any run, and a new URL's stream
     * starts with it.
     */
    public static final int NORMAL = 9990;
    public static final int WAITING = 9991;
    public static final int STARTED = 9992;
    public static final int PAUSED = 9993;
    public static final int COMPLETED = 9994;
    public static final int FAILED = 9995;

    private final int flag;
    private final DownloadStatus downloadStatus;
    private final Throwable error;

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    /** the cause of a failure, else null */
    public Throwable getError() {
        return error;
    }
}
