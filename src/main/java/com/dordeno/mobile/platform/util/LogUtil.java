package com.dordeno.mobile.platform.util;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCoreManager;

/**
 * Log of the platform libraries: written only while HttpCoreManager.DEBUG (the app's trace switch)
 * is on; errors are always written.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (HttpCoreManager.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (HttpCoreManager.DEBUG) {
            Log.d(tag, String.valueOf(msg), throwable);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
