package com.dordeno.mobile.componnent.qviapservice.base.log;

import android.util.Log;

/**
 * This class is only to print debug message in the interior of components, and this don't affect
 * the behavior of app
 */
public final class DebugLogger {
    private static boolean isPrintLog = false;
    public static final DebugLogger INSTANCE = new DebugLogger();

    private DebugLogger() {

    }

    /**
     * Returns without logging while isPrintLog is false. When it logs, the tag is the simple class
     * name "DebugLogger".
     */
    public final void debug(String tr) {
        if (!isPrintLog) {
            return;
        }
        String tag = INSTANCE.getClass().getSimpleName();
        Log.d(tag, tr);
    }
}
