/*
 * Records a rolling trail of activity lifecycle events in a shared static queue that holds the
 * latest 20 entries, which ThrowableHelper appends to crash messages. Each entry joins the
 * activity's simple class name to a marker such as -onResume->, so the queue's text reads as a
 * chain of transitions. Only create, resume, pause and stop are recorded; the other callbacks do
 * nothing.
 */
package com.elnerex.component.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class CrashActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by every tracker instance and read by ThrowableHelper. Once 20 entries are held,
     * offer drops the oldest.
     */
    static BoundedQueue<String> recentEvents = new BoundedQueue<>(20);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            if (recentEvents != null) {
                recentEvents.offer(activity.getClass().getSimpleName() + "-onCreate->");
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            if (recentEvents != null) {
                recentEvents.offer(activity.getClass().getSimpleName() + "-onResume->");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            if (recentEvents != null) {
                recentEvents.offer(activity.getClass().getSimpleName() + "-onPause->");
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            if (recentEvents != null) {
                recentEvents.offer(activity.getClass().getSimpleName() + "-onStop->");
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
