/*
 * Tracks the app's visible activities through the lifecycle callbacks, keeping all state in static
 * fields shared by every instance. A started-activity counter detects foreground and background
 * switches. The first start records when the foreground began and how long the app was in
 * background. The last stop posts a background-switch event and asks the core to flush. Each
 * resume shifts the current page name into the previous one and stamps the resume time, which the
 * next pause uses to post a page-stay event.
 */
package com.garrato.analysis.mobile.ub.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.ub.model.AnalysisData;
import com.garrato.analysis.mobile.ub.util.KakaLog;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "d";
    private static int activityCount;
    private static volatile String lastPage;
    private static volatile String currentPage;
    private static volatile long resumeTime;
    private static volatile long foregroundStartTime;
    private static volatile long backgroundStartTime;
    private static volatile long backgroundDuration;

    {
        // Instance initializer: constructing a tracker resets the shared current page, so the
        // first page-stay event reports this default as the previous page.
        currentPage = "Application";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount == 0) {
            foregroundStartTime = System.currentTimeMillis();
            // Zero before any background period, and 0 instead of a negative value if the clock
            // moved backwards; e.g. background at 1,000 and foreground at 4,500 gives 3,500 ms.
            backgroundDuration = (backgroundStartTime == 0) ? 0 :
                    (foregroundStartTime - backgroundStartTime >= 0) ?
                            (foregroundStartTime - backgroundStartTime) : 0;
        }
        activityCount++;
        KakaLog.debug(TAG, "KakaEventHelper KakaLifeCycle onActivityStarted ="
                + activityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        KakaLog.debug(TAG, "KakaEventHelper KakaLifeCycle onActivityResumed=" + activityCount
                + ",name=" + activity.getClass().getSimpleName());
        lastPage = currentPage;
        // Every "Activity" substring is removed from the simple class name, e.g. MainActivity
        // becomes Main.
        currentPage = activity.getClass().getSimpleName().replace("Activity", "");
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        KakaLog.debug(TAG, "KakaEventHelper KakaLifeCycle onActivityPaused=" + activityCount);
        // Time since the matching resume, clamped to 0 if no resume was seen or the clock went
        // backwards.
        long stayTime = (resumeTime == 0) ? 0 :
                (System.currentTimeMillis() - resumeTime >= 0) ?
                        System.currentTimeMillis() - resumeTime : 0;

        AnalysisData data = AnalysisEventFactory.createEnterActivityEvent(lastPage, currentPage, stayTime);
        AnalysisCore.getInstance().postEvent(data);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so an unmatched stop never drives the count below zero.
        activityCount = (activityCount <= 0) ? 0 : activityCount - 1;
        KakaLog.debug(TAG, "KakaEventHelper KakaLifeCycle onActivityStopped="
                + activityCount);

        if (activityCount == 0) {
            long currentStayTime = System.currentTimeMillis() - foregroundStartTime;
            backgroundStartTime = System.currentTimeMillis();
            // Events filled while in background carry this page name until the next resume.
            currentPage = "Background";

            AnalysisData data = AnalysisEventFactory.createSwitchBackgroundEvent(currentStayTime, backgroundDuration);
            AnalysisCore.getInstance().postEvent(data);

            // 进入后台时立即触发 flush
            AnalysisCore.getInstance().flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isForeground() {
        return activityCount != 0;
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}
