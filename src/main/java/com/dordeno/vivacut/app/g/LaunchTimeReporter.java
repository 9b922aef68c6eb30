/*
 * Reports the hot start duration at most once per process, while the static flag stays set. The
 * report adds LaunchTimer.startOffset to the measured timer and attaches all recorded step
 * timings.
 */
package com.dordeno.vivacut.app.g;

import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class LaunchTimeReporter {
    public static volatile boolean reported = false;

    public static void reportHotStartTime() {
        if (!reported) {
            // The flag is set before measuring, so any later call returns at once, even if the
            // first found no running timer.
            reported = true;
            long timeUsageMs = LaunchTimer.stopTimer("hot_start");
            reportLaunchTime(timeUsageMs + LaunchTimer.startOffset, LaunchTimer.getStepTimings());
        }
    }

    // 在超过 3000 毫秒时报出
    private static void reportLaunchTime(long timeUsageMs, HashMap<String, String> stepMap) {
        if (timeUsageMs <= 3000) {
            return;
        }
        // Example: a 2600 ms timer plus a 600 ms offset gives 3200, which is sent as launchTime
        // "3200" together with every step entry.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("launchTime", String.valueOf(timeUsageMs));
        map.putAll(stepMap);
        UserBehaviorLog.onAliEvent("Dev_Event_Launch_Time_detail_7_17_1_3", map);
    }
}
