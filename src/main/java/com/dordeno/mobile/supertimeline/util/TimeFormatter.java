/*
 * Formats millisecond times as clock text for ruler labels and durations, using padTwoDigits to
 * zero-pad fields below ten.
 */
package com.dordeno.mobile.supertimeline.util;

public class TimeFormatter {

    public static String formatTime(long time, long step) {
        StringBuilder timeStr = new StringBuilder();
        long msec = time % 1000;
        long sec = time / 1000;
        // Negative times short-circuit to "00:00".
        if (time < 0) return "00:00";

        long mins = sec / 60;
        // Under an hour this prints MM:SS, e.g. 65432 gives 01:05; otherwise it prints HH:MM:SS,
        // e.g. 3723000 gives 01:02:03. Past 99 hours the text is capped at 99:59:59.
        if (mins < 60) {
            sec = sec % 60;
            timeStr.append(padTwoDigits(mins));
            timeStr.append(":");
            timeStr.append(padTwoDigits(sec));
        } else {
            long hours = mins / 60;
            if (hours > 99) return "99:59:59";

            mins = mins % 60;
            sec = sec - hours * 3600 - mins * 60;
            timeStr.append(padTwoDigits(hours));
            timeStr.append(":");
            timeStr.append(padTwoDigits(mins));
            timeStr.append(":");
            timeStr.append(padTwoDigits(sec));
        }

        // Steps under a second append tenths, so 65432 with step 500 gives 01:05.4.
        if (step < 1000) {
            timeStr.append(".");
            timeStr.append(msec / 100);
        }

        return timeStr.toString();
    }

    public static String formatDuration(long time) {
        StringBuilder timeStr = new StringBuilder();
        long msec = time % 1000;
        long sec = time / 1000;
        // Under a second this prints at least 0.1s, so 0 and 50 both give 0.1s. Under a minute it
        // prints unpadded seconds and tenths, e.g. 5300 gives 5.3s.
        if (sec > 0) {
            long mins = sec / 60;
            if (mins < 1) {
                sec %= 60;
                timeStr.append(sec);
                timeStr.append(".");
                timeStr.append(msec / 100);
                timeStr.append("s");
            } else {
                long hours = mins / 60;
                if (hours > 99) return "99:59:59";
                else if (hours > 0) {
                    timeStr.append(padTwoDigits(hours));
                    timeStr.append(":");
                }

                mins = mins % 60;
                sec = sec - hours * 3600 - mins * 60;
                timeStr.append(padTwoDigits(mins));
                timeStr.append(":");
                timeStr.append(padTwoDigits(sec));
                timeStr.append(".");
                timeStr.append(msec / 100);
            }
        } else {
            long dec = msec / 100;
            if (dec <= 0) {
                dec = 1;
            }
            timeStr.append("0.");
            timeStr.append(dec);
            timeStr.append("s");
        }

        return timeStr.toString();
    }

    private static String padTwoDigits(long value) {
        StringBuilder str = new StringBuilder();
        // Only 0 to 9 gain a leading zero; negatives and larger values print as they are.
        if (value >= 0 && value < 10) {
            str.append("0");
            str.append(value);
        } else {
            str.append(value);
        }
        return str.toString();
    }
}
