/*
 * Decides when to ask for a report. A 24-hour CountDownTimer ticks every 30 s and restarts when it
 * finishes, and each tick compares the time since the last report with a limit. In the foreground
 * the limit is 30 s; in the background it grows with backoffLevel.
 */
package com.garrato.analysis.mobile.ub.core;

import android.os.CountDownTimer;

import com.garrato.analysis.mobile.ub.util.KakaLog;

public class ReportTimer {

    /**
     * Background backoff step, from 1 to 24; any foreground report resets it to 1.
     */
    public int backoffLevel = 1;
    private final ReportListener listener;

    /**
     * Starts at construction time, so the first report needs at least 30 s.
     */
    private long lastReportTime = System.currentTimeMillis();

    public ReportTimer(ReportListener listener) {
        // Field initializers run before this body, so timer already exists here; ticks arrive
        // later through the Looper, by which time listener has been set.
        restartTimer();
        this.listener = listener;
    }

    private final CountDownTimer timer = new CountDownTimer(24 * 60 * 60 * 1000, 30 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long now = System.currentTimeMillis();
            long tickInterval = now - lastReportTime;
            if (tickInterval < 30 * 1000) {
                return;
            }
            if (ActivityTracker.isForeground()) {
                backoffLevel = 1;
                lastReportTime = now;
                listener.onReport();
                KakaLog.debug("KakaReportTimer", "isForeground ,tickInterval=" + tickInterval / 1000 + "s");
            } else {
                if (tickInterval >= getReportInterval()) {
                    lastReportTime = now;
                    listener.onReport();
                    KakaLog.debug("KakaReportTimer", "isBackground ,tickInterval=" + tickInterval / 1000 + "s,mSleepTimes=" + backoffLevel);
                    // Background example: reports come after 30 s, 60 s, 2 min, 5 min, then 25
                    // min, 30 min and so on, each rounded up to the 30 s tick.
                    if (backoffLevel < 24) {
                        backoffLevel += 1;
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            restartTimer();
        }
    };


    /**
     * Levels 1 to 4 map to 30 s, 60 s, 2 min and 5 min; from level 5 the interval is level times 5
     * minutes, so the cap of 24 gives 7,200,000 ms (two hours).
     */
    public int getReportInterval() {
        if (backoffLevel == 1) {
            return 30 * 1000;
        }
        if (backoffLevel == 2) {
            return 60 * 1000;
        }
        if (backoffLevel == 3) {
            return 2 * 60 * 1000;
        }
        if (backoffLevel == 4) {
            return 5 * 60 * 1000;
        }
        return backoffLevel * 5 * 60 * 1000;
    }

    public void restartTimer() {
        timer.cancel();
        timer.start();
    }

    public interface ReportListener {
        void onReport();
    }

}
