/*
 * RxJava error consumer: casts each reported object to Throwable and logs it with CrashLogger,
 * swallowing any exception, including a failed cast.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.vivacut.router.app.crash.CrashLogger;

class CrashReportConsumer implements io.reactivex.functions.Consumer {
    public static final CrashReportConsumer ERROR_CONSUMER = new CrashReportConsumer();

    @Override
    public void accept(Object throwable) {
        try {
            CrashLogger.logException((Throwable) throwable);
        } catch (Exception ignore) {
            // ignore
        }
    }
}
