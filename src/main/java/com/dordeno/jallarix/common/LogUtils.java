package com.dordeno.jallarix.common;

import android.util.Log;

/**
 * Tagged log. {@link #mlogLevel} is a set of level bits: a message is written only when its level's bit
 * is set, so 0 turns all of them off (the application does so at start).
 */
public class LogUtils {

    public static final int LOG_LEVEL_I = 1;
    public static final int LOG_LEVEL_D = 1 << 1;
    public static final int LOG_LEVEL_E = 1 << 2;

    public static int mlogLevel = LOG_LEVEL_I | LOG_LEVEL_D | LOG_LEVEL_E;

    /**
     * Switch of the timing logs.
     */
    public static boolean PERFORMANCE_LOG_OPEN = false;

    public static void i(String tag, String msg) {
        if ((mlogLevel & LOG_LEVEL_I) != 0) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if ((mlogLevel & LOG_LEVEL_D) != 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if ((mlogLevel & LOG_LEVEL_E) != 0) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
