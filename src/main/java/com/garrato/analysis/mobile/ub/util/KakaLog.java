/*
 * Writes every line under the single tag KakaAnalysis with the caller's tag in 【】 before the
 * message, e.g. tag d and text hi give 【d】hi. The Throwable variant also passes the stack trace to
 * Log.
 */
package com.garrato.analysis.mobile.ub.util;

import android.util.Log;

import com.garrato.analysis.mobile.usage.Analytics;

/**
 * 埋点日志，仅在 DEBUG 模式下输出
 */
public class KakaLog {

    public static void debug(String tag, String msg) {
        if (!Analytics.DEBUG) return;
        Log.d("KakaAnalysis", "【" + tag + "】" + msg);
    }

    public static void error(String tag, String msg) {
        if (!Analytics.DEBUG) return;
        Log.e("KakaAnalysis", "【" + tag + "】" + msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (!Analytics.DEBUG) return;
        Log.e("KakaAnalysis", "【" + tag + "】" + msg, throwable);
    }
}
