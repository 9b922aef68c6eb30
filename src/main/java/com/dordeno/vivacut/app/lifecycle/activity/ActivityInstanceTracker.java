/*
 * Keeps the shared ActivityTracker in step with the activity stack. Each created activity is
 * added, and an activity is removed when it pauses while finishing or when it is destroyed.
 * Resuming clears the tracker's finishing flag, and pausing without finishing sets it.
 */
package com.dordeno.vivacut.app.lifecycle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.vivacut.app.lifecycle.ActivityTracker;

/**
 * Description：观察 Activity 生命周期，将 Activity 实例添加到 ActivityTracker 或从中移除
 */
public final class ActivityInstanceTracker extends BaseActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker instanceListMgr = ActivityTracker.getInstance();
        instanceListMgr.setFinishing(false);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A finishing activity is already removed here at pause, so the later removal on destroy
        // gets an activity that is no longer listed.
        if (activity.isFinishing()) {
            ActivityTracker instanceListMgr = ActivityTracker.getInstance();
            instanceListMgr.setFinishing(false);
            ActivityTracker.getInstance().removeActivity(activity);
        } else {
            ActivityTracker instanceListMgr = ActivityTracker.getInstance();
            instanceListMgr.setFinishing(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityTracker.getInstance().removeActivity(activity);
    }
}
