/*
 * Process-wide registry of activities, kept as weak references in the order they were added, so
 * the newest live one can be looked up and all of them can be finished at once. Entries whose
 * activity was collected stay in the list until getCurActivityInstance prunes them.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理类
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    private boolean finishing;

    private List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Scans from the end and removes only the first match, so with entries [A, B, A] removing A
     * drops index 2 and leaves [A, B].
     */
    public void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == activity) {
                activities.remove(i);
                return;
            }
        }
    }

    /**
     * Prunes cleared references first, so the last entry, if any, points at a live activity;
     * returns null when nothing remains.
     */
    public WeakReference<Activity> getCurActivityInstance() {
        removeClearedActivities();
        int size = activities.size();
        if (size <= 0) {
            return null;
        }
        return activities.get(size - 1);
    }

    private void removeClearedActivities() {
        List<WeakReference<Activity>> temp = new ArrayList<>();
        for (WeakReference<Activity> r : activities) {
            if (r.get() == null) {
                temp.add(r);
            }
        }

        activities.removeAll(temp);
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    public void setFinishing(boolean isFinishing) {
        this.finishing = isFinishing;
    }

    /**
     * Each entry is removed before its activity is finished, so the list is empty afterwards,
     * including entries whose activity was already collected.
     */
    public void finishAllActivities() {
        synchronized (ActivityTracker.class) {
            Iterator<WeakReference<Activity>> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().get();
                iterator.remove();
                if (activity != null) {
                    activity.finish();
                }
            }

        }
    }
}
