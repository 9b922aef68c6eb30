package com.dordeno.jallarix.crash.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Closeable;
import java.io.File;

/**
 * Small helpers of the crash collector: the time of the last packed crash, free space, quiet close.
 */
public class CrashUtils {

    static final String PREFS_NAME = "crash_reporter";
    static final String KEY_CRASH_TIME = "last_crash_time";

    public static void saveCrashTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_CRASH_TIME, time).apply();
    }

    /**
     * 0 when no crash was packed yet.
     */
    public static long getCrashTime(Context context) {
        return prefs(context).getLong(KEY_CRASH_TIME, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getUsableSpace(File path) {
        return path == null ? 0L : path.getUsableSpace();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the stream is given up either way
        }
    }
}
