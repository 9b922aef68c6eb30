/*
 * Implements the router's crash interface: exceptions go to Firebase Crashlytics, trace lines go
 * to the crash logger's engine log, and init does nothing.
 */
package com.dordeno.vivacut.app.crash;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dordeno.vivacut.router.app.crash.ICrash;

public class CrashImpl implements ICrash {

    @Override
    public void init(Context context) {

    }

    @Override
    public void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    @Override
    public void traceLog(String traceLog) {
        CrashLogger.getInstance().traceLog(traceLog);
    }

}
