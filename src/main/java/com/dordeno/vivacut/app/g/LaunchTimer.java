/*
 * Measures startup through static state. Named timers record their start times. Main-thread steps
 * record the time since the previous step or the last startTimer call, whichever came later. Step
 * timings build up under indexed keys for LaunchTimeReporter.
 */
package com.dordeno.vivacut.app.g;

import android.os.Looper;

import java.util.HashMap;

public class LaunchTimer {
    private static HashMap<String, Long> pendingTimers = new HashMap<>();
    public static long startOffset = 0;
    private static HashMap<String, String> stepTimings = new HashMap<>();
    /**
     * Shared by startTimer and recordStep; each step is measured from this time.
     */
    private static long lastStepTime = 0;
    private static long stepIndex = 0;

    public static void startTimer(String key) {
        lastStepTime = System.currentTimeMillis();
        pendingTimers.put(key, lastStepTime);
    }

    public static long stopTimer(String key) {
        long stopTime = System.currentTimeMillis();
        Long startTime = pendingTimers.get(key);
        // Returns -1 when the key was never started or was already stopped, since each stop
        // removes its entry.
        if (startTime == null) {
            return -1;
        }
        pendingTimers.remove(key);
        return stopTime - startTime;
    }

    public static void recordStep(String key) {
        // Calls from other threads are dropped, so only main-thread work appears as a step.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }
        long curTime = System.currentTimeMillis();
        long usageMs = curTime - lastStepTime;
        // Example: the third step "splash", 120 ms after the previous one, is stored as "2_splash"
        // with value "120".
        String stepTitle = stepIndex + "_" + key;
        stepTimings.put(stepTitle, String.valueOf(usageMs));
        ++stepIndex;
        lastStepTime = curTime;
    }

    public static HashMap<String, String> getStepTimings() {
        // Returns a copy, so the reporter's merge cannot change the recorded steps.
        return new HashMap<>(stepTimings);
    }
}
