package com.dordeno.jallarix.common;

import android.util.Log;

/**
 * Log without a tag of the caller's: messages go out under one global tag, prefixed with the calling class
 * and method. Off until {@link #init(boolean, String)} turns it on.
 */
public class LogUtilsV2 {

    private static final String DEFAULT_TAG = "LogUtilsV2";

    private static boolean enable = false;
    private static String globalTag = DEFAULT_TAG;

    /**
     * @param isEnable whether messages are written
     * @param tag      the tag they are written under; null or empty keeps the default
     */
    public static void init(boolean isEnable, String tag) {
        enable = isEnable;
        globalTag = (tag == null || tag.isEmpty()) ? DEFAULT_TAG : tag;
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void d(String msg) {
        if (enable) {
            Log.d(globalTag, withCaller(msg));
        }
    }

    public static void i(String msg) {
        if (enable) {
            Log.i(globalTag, withCaller(msg));
        }
    }

    public static void e(String msg) {
        if (enable) {
            Log.e(globalTag, withCaller(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enable) {
            Log.e(globalTag, withCaller(msg), tr);
        }
    }

    private static String withCaller(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] withCaller, [1] the level method, [2] its caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            String cls = caller.getClassName();
            cls = cls.substring(cls.lastIndexOf('.') + 1);
            return "[" + cls + "." + caller.getMethodName() + "] " + msg;
        }
        return String.valueOf(msg);
    }
}
