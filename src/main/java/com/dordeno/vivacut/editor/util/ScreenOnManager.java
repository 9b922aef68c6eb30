/*
 * Keeps an Activity's screen on while any caller still needs it, by counting requests per
 * Activity. Each true call adds one and each false call removes one; the keep-screen-on flag is
 * set while the count is above zero and cleared otherwise.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenOnManager {
    /**
     * Keyed by the Activity's hashCode. An entry exists only while its count is positive.
     */
    private static Map<Integer, Integer> activityWindowCounts = new LinkedHashMap<>();

    /**
     * Synchronized on the class, so count updates from several threads do not interleave. For
     * example, two true calls give 2, a false leaves 1 with the flag still on, and a second false
     * reaches 0, clears the flag and drops the entry.
     */
    public static synchronized void updateKeepScreenOn(boolean keepScreenOn, Activity activity) {
        if (activity == null) return;

        Window window = activity.getWindow();
        if (window == null) return;

        try {
            int windowKey = activity.hashCode();
            Integer currentCount = activityWindowCounts.get(windowKey);
            if (currentCount == null) currentCount = 0;

            if (keepScreenOn) {
                currentCount += 1;
            } else {
                currentCount -= 1;
            }

            if (currentCount > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activityWindowCounts.put(windowKey, currentCount);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // A false call with no entry gives -1, which clears the flag and is not stored, so
                // the next true call starts again from 1.
                activityWindowCounts.remove(windowKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
