/*
 * Tracks activities through Application lifecycle callbacks to keep a stack of weak references and
 * to detect when the app as a whole moves between foreground and background. Start and stop
 * callbacks move a counter of visible activities. When the counter reaches zero the tracker marks
 * itself background and notifies statusListeners, and the next resumed activity switches it back.
 * init registers the callbacks with an Application.
 */
package com.dordeno.mobile.component.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity生命周期监听管理器
 *
 */

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "com.dordeno.mobile.component.utils.d.a";

    /**
     * 当前Activity处于前台还是后台--默认false, 前台的
     */
    private boolean isBackground;
    /**
     * 与WeakReference绑定的列表,防止内存泄露
     */
    private List<WeakReference<Activity>> activityRefs;
    /**activity前台的数量*/
    private int foregroundCount = 0;
    /**
     * 状态监听器列表
     */
    private List<ActivityStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private boolean enableLog = false;//log开关

    /**
     * The holder defers creating the shared instance until getInstance first runs, and JVM class
     * initialization creates it only once.
     */
    private static class InstanceHolder {
        static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public ActivityTracker() {
        activityRefs = new CopyOnWriteArrayList<>();
        foregroundCount = 0;
        enableLog = false;//log开关
    }

    /**
     * 初始化，注册生命周期回调
     */
    public void init(Application application) {
        // Unregistering first keeps a repeated init from registering twice, which would
        // double-count starts and stops.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("onActivityCreated: " + activity + " savedInstanceState: " + savedInstanceState);
        activityRefs.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted on start rather than resume, so a paused but still visible activity keeps the
        // app in the foreground.
        foregroundCount++;


    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("onActivityResumed: " + activity + " isBackground: " + isBackground);
        // isBackground starts false, so the first launch posts no event; only a return from the
        // background does.
        if (isBackground) {
            isBackground = false;
            postStatus(activity, true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("onActivityPaused: " + activity + " isFinishing: " + activity.isFinishing());
        // A finishing activity leaves the stack at pause, so getCurActivityInstance stops
        // returning it early. The later destroy callback finds nothing and changes nothing.
        if (activity.isFinishing()) {
            removeActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("onActivityStopped: " + activity + " isBackground: " + isBackground + " mForegroundCount: " + foregroundCount);
        // Switching between activities stays in the foreground because the new activity starts
        // before the old one stops: the count goes 1, 2, then 1.
        foregroundCount--;
        if (!isBackground && foregroundCount <= 0) {
            isBackground = true;
            postStatus(activity, false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log("onActivitySaveInstanceState: " + activity);
    }

    /**
     * 前后台切换时, 通知所有的状态监听器
     */
    private void postStatus(Activity activity, boolean isForeground) {
        log("postStatus: " + activity + " isForeground: " + isForeground + " mStatusListeners: " + statusListeners.size());
        if (statusListeners.isEmpty()) {
            return;
        }
        for (ActivityStatusListener listener : statusListeners) {
            listener.onStatusChanged(activity, isForeground);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("onActivityDestroyed: " + activity);
        removeActivity(activity);
    }

    private void removeActivity(Activity activity) {
        // Searches from the newest entry and removes only the first match by identity; if nothing
        // matches, the list is unchanged.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            Activity ac = activityRefs.get(i).get();
            if (ac == activity) {
                activityRefs.remove(i);
                break;
            }
        }
    }

    /**
     * 获取最上层Activity
     */
    public WeakReference<Activity> getCurActivityInstance() {
        // Drops collected references first, so any returned entry held a live activity at that
        // moment. An empty stack returns null.
        purgeClearedRefs();
        int size = activityRefs.size();
        if (size <= 0) return null;
        return activityRefs.get(size - 1);
    }

    /**
     * 删除activityRefs里被GC的activity ref
     */
    private void purgeClearedRefs() {
        // Collects the cleared references first, then removes them in one batch, because each
        // removal from a CopyOnWriteArrayList copies its array.
        List<WeakReference<Activity>> removeList = new ArrayList<>();
        for (WeakReference<Activity> weakReference : activityRefs) {
            if (weakReference.get() == null) {
                removeList.add(weakReference);
            }
        }
        activityRefs.removeAll(removeList);
    }

    private void log(String msg) {
        if (enableLog) Log.d(TAG, msg);
    }

}
