package com.dordeno.jallarix.sdk.utils;

import android.util.Log;

/**
 * The SDK's log lines, written to android.util.Log under the caller's tag.
 */
public class LogUtils2 {
    private LogUtils2() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
