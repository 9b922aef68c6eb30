/*
 * A lazily created singleton that gates every call into the crash reporter on an initialized flag.
 * init configures the reporter once and subscribes to behavior events. Until then, onCrash, event
 * recording and traceLog only write a log line and return. Empty crash paths, empty trace text,
 * and empty event ids or null event maps are dropped the same way.
 */
package com.dordeno.vivacut.app.crash;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.UserBehaviorLog;
import com.dordeno.jallarix.crash.CrashReporter;
import com.dordeno.jallarix.crash.CrashReporterBuilder;

import java.util.Map;

/**
 * crashSdk 当前单例
 */
public class CrashLogger {
    public static final String TAG = "c";
    private boolean initialized = false;
    private CrashLogger() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, relying on JVM
     * class initialization to make that creation thread safe.
     */
    private static class Holder {
        public static final CrashLogger instance = new CrashLogger();
    }

    public static CrashLogger getInstance() {
        return Holder.instance;
    }

    public void onCrash(String logPath) {
        if (!initialized) {
            LogUtilsV2.i("ECrashLogger:=> [onCrash] not inited");
            return;
        }
        if (TextUtils.isEmpty(logPath)) {
            LogUtilsV2.i("ECrashLogger:=> [onCrash] logPath is empty");
            return;
        }
        CrashReporter.getInstance().reportCrash(logPath);
    }

    /**
     * Takes a raw Map and passes it on as Map<String, String> without any check on entry types.
     */
    final void onEvent(String eventID, Map eventData) {
        recordEvent(eventID, eventData);
    }

    private void recordEvent(String eventId, Map<String, String> param) {
        if (!initialized) {
            LogUtilsV2.i("ECrashLogger:=> [onEventKV] not inited");
            return;
        }
        if (TextUtils.isEmpty(eventId) || param == null ) {
            LogUtilsV2.i("ECrashLogger:=> [onEventKV] eventId is empty or param is null");
            return;
        }
        CrashReporter.getInstance().onEvent(eventId, param);
    }

    public void traceLog(String traceLog) {
        if (!initialized) {
            LogUtilsV2.i("ECrashLogger:=> [onTraceLog] not inited");
            return;
        }
        if (TextUtils.isEmpty(traceLog)) {
            LogUtilsV2.i("ECrashLogger:=> [onTraceLog] traceLog is empty");
            return;
        }
        CrashReporter.getInstance().logEngine(traceLog);
    }

    public void init(Context context, CrashConfig config) {
        LogUtilsV2.i("ECrashLogger:=> [init start] inited=" + initialized);
        if (initialized) {
            return;
        }
        // The flag is set before the reporter is built, so a later call never retries setup, even
        // if this one fails partway.
        initialized = true;

        CrashReporterBuilder builder = new CrashReporterBuilder(context);
        config.apply(builder);
        CrashReporter reporter = CrashReporter.getInstance();
        reporter.init(builder);// 初始化配置

        UserBehaviorLog.setOnBehaviorEventListener(new CrashBehaviorListener(this));// 监听全局埋点事件
    }
}
