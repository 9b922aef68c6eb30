package com.dordeno.mobile.component.utils.lifecycle;

/**
 * Another name of {@link ActivityTracker}: the one tracker of the application's activities.
 */
public final class ActivityLifecycleMonitor {

    private ActivityLifecycleMonitor() {
    }

    public static ActivityTracker getInstance() {
        return ActivityTracker.getInstance();
    }
}
