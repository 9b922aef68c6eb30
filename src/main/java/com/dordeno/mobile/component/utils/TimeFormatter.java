package com.dordeno.mobile.component.utils;

import java.util.Locale;

/**
 * Play times for labels.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds as "mm:ss.cc" (hundredths of a second).
     */
    public static String formatCentiseconds(long millis) {
        long ms = Math.max(0, millis);
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d.%02d", totalSeconds / 60, totalSeconds % 60, (ms % 1000) / 10);
    }
}
