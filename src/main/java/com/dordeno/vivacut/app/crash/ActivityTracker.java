/*
 * Tracks live activities through application lifecycle callbacks so all of them can be finished at
 * once. Created activities are added as weak references and removed when they pause while
 * finishing or are destroyed. The simple class name of the last resumed activity is kept in a
 * static field.
 */
package com.dordeno.vivacut.app.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity生命周期依赖
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds NONE until the first activity resumes; it is static, so every tracker instance writes
     * the same value.
     */
    static String currentActivityName = "NONE";
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            currentActivityName = activity.getClass().getSimpleName();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.isFinishing()) {
            removeActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    private void removeActivity(Activity activity) {
        // Scans from the end and removes only the first entry matching by identity; entries whose
        // activity was already collected stay in the list.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity next = activities.get(i).get();
            if (next == activity) {
                activities.remove(i);
                break;
            }
        }
    }

    void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> reference = activities.get(i);
            if (reference == null) {
                continue;
            }

            Activity activity = reference.get();
            if (activity == null) {
                continue;
            }

            activity.finish();
        }
    }
}
