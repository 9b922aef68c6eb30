/*
 * Sends SDK log calls to logcat and to LogSink, filtered by a process-wide level, and sets up the
 * engine's own logging through a lazily created QMonitor. setLogLevel stores the level and then
 * pushes a matching mask to the monitor. The monitor's listener feeds engine messages back through
 * e().
 */
package com.dordeno.engine.layers;

import android.util.Log;

import com.dordeno.engine.layers.logging.LogSink;
import com.dordeno.engine.layers.logging.LogSink.LogEntry;

import jallarix.engine.base.monitor.IQMonitorListener;
import jallarix.engine.base.monitor.QMonitor;

public class QELogger {
    /**
     * Bit flags. They are ORed into the monitor mask and also select the logcat priority in
     * printLog.
     */
    private static final int LOG_LEVEL_VERBOSE = 0x10;
    private static final int LOG_LEVEL_DBG = 0x08;
    private static final int LOG_LEVEL_INFO = 0x04;
    private static final int LOG_LEVEL_WARN = 0x02;
    private static final int LOG_LEVEL_ERR = 0x01;

    private static final String QEENGINE_TAG = "Q-Engine";

    private static volatile LogLevel sLogLevel = LogLevel.NORMAL;

    public static void setLogLevel(LogLevel level) {
        // Stored before setEngineLog runs, so the d call inside it already follows the new level.
        sLogLevel = level;
        setEngineLog(level);
    }

    public static boolean isVerbose() {
        return sLogLevel == LogLevel.DEBUG_DEEPER;
    }
    public static void loggerCrashMsg(String tag) {
        // Crash messages go only to LogSink, never to logcat, and are recorded at every level,
        // including NONE.
        tag = ">>AppCrash>>" + tag;
        LogEntry entry = new LogEntry(tag);
        LogSink.record(entry);
    }

    private static volatile QMonitor qMonitor;

    private static synchronized void setEngineLog(LogLevel level) {
        try {
            if (qMonitor == null)
                qMonitor = QMonitor.createInstance();

            if (level == LogLevel.DEBUG_DEEPER) {
                // All five flags together give 0x1F. Any other level except NONE gets 0x04, and
                // NONE gets 0.
                qMonitor.setProp(1,
                        LOG_LEVEL_ERR |
                                LOG_LEVEL_WARN |
                                LOG_LEVEL_INFO |
                                LOG_LEVEL_DBG |
                                LOG_LEVEL_VERBOSE);
            } else if (level != LogLevel.NONE) {
                qMonitor.setProp(1, LOG_LEVEL_INFO);
            } else {
                qMonitor.setProp(1, 0);
            }
            qMonitor.setProp(3, true);
            qMonitor.setProp(4, -4611686018423717889L);
            final String TAG = "EngineLog";
            // Engine messages are relayed through e(), so they reach logcat at error priority at
            // every level except NONE.
            int ret = qMonitor.setProp(2, new IQMonitorListener() {
                @Override
                public void traceLog(String s) {
                    e(TAG, "traceLog:" + s);
                }

                @Override
                public void printLog(String s) {
                    e(TAG, s);
                }
            });
            d("setEngineLog", "setExternalRes:" + ret);
        } catch (Throwable e) {
            // Any failure while configuring the monitor is logged, not thrown, so setLogLevel
            // still keeps the new level.
            e("setEngineLog", "Exception" + e);
        }
    }

    public static void v(String func, String msg) {
        String fmsg = func + ":" + msg;
        // Verbose, debug and info print only at DEBUG or DEBUG_DEEPER and are dropped at NORMAL. w
        // and e print at every level except NONE.
        if (sLogLevel == LogLevel.DEBUG || sLogLevel == LogLevel.DEBUG_DEEPER)
            printLog(LOG_LEVEL_VERBOSE, fmsg);
    }

    public static void d(String func, String msg) {
        String fmsg = func + ":" + msg;
        if (sLogLevel == LogLevel.DEBUG || sLogLevel == LogLevel.DEBUG_DEEPER)
            printLog(LOG_LEVEL_DBG, fmsg);
    }

    public static void i(String func, String msg) {
        String fmsg = func + ":" + msg;
        if (sLogLevel == LogLevel.DEBUG || sLogLevel == LogLevel.DEBUG_DEEPER)
            printLog(LOG_LEVEL_INFO, fmsg);
    }

    public static void w(String func, String msg) {
        String fmsg = func + ":" + msg;
        if (sLogLevel != LogLevel.NONE)
            printLog(LOG_LEVEL_WARN, fmsg);
    }

    public static void e(String func, String msg) {
        String fmsg = func + ":" + msg;
        if (sLogLevel != LogLevel.NONE)
            printLog(LOG_LEVEL_ERR, fmsg);
    }

    private static void printLog(int level, String msg) {
        if (level == LOG_LEVEL_ERR) {
            Log.e(QEENGINE_TAG, msg);
        } else if (level == LOG_LEVEL_WARN) {
            Log.w(QEENGINE_TAG, msg);
        } else if (level == LOG_LEVEL_INFO) {
            Log.i(QEENGINE_TAG, msg);
        } else if (level == LOG_LEVEL_DBG) {
            Log.d(QEENGINE_TAG, msg);
        } else {
            Log.v(QEENGINE_TAG, msg);
        }
        LogEntry entry = new LogEntry(msg);
        LogSink.record(entry);
    }

    public enum LogLevel {
        NONE, NORMAL, DEBUG, DEBUG_DEEPER
    }

}
