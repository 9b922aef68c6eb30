/*
 * Collects the settings that CrashReporter.init reads: context, callback, info provider, log
 * limits and protection interval. Setters return the builder for chaining; numeric fields left at
 * zero, or set to a non-positive value, make init keep its defaults.
 */
package com.dordeno.jallarix.crash;

import android.content.Context;

public class CrashReporterBuilder {

    private Context      context;
    private CrashCallback callback;
    /**
     * Zero means the reporter's default of 30 lines.
     */
    private int          engineLogCount;
    private int          behaviorLogCount;
    private InfoProvider infoProvider;
    /**
     * In milliseconds; zero keeps the default of one hour (3600000).
     */
    private long         protectionInterval;

    public CrashReporterBuilder(Context context) {
        this.context = context;
    }

    public CrashReporterBuilder setEngineLogCount(int count) {
        this.engineLogCount = count;
        return this;
    }

    public CrashReporterBuilder setBehaviorLogCount(int count) {
        this.behaviorLogCount = count;
        return this;
    }

    public CrashReporterBuilder setCallback(CrashCallback callback) {
        this.callback = callback;
        return this;
    }

    public CrashReporterBuilder setInfoProvider(InfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        return this;
    }

    public CrashReporterBuilder setProtectionInterval(long interval) {
        this.protectionInterval = interval;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package-private, so only classes in this package can read it.
     */
    int getEngineLogCount() {
        return engineLogCount;
    }

    int getBehaviorLogCount() {
        return behaviorLogCount;
    }

    InfoProvider getInfoProvider() {
        return infoProvider;
    }

    public CrashCallback getCallback() {
        return callback;
    }

    long getProtectionInterval() {
        return protectionInterval;
    }
}
