/*
 * Static helpers for formatting a second count as a clock-style duration, cutting a Date down to
 * midnight, and formatting a Date with a caller-given pattern.
 */
package com.dordeno.mobile.component.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static Date MAX_DATE = new Date(Long.MAX_VALUE);

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * 把秒数转成时间格式
     *
     * @param seconds 秒数
     * @return 时间格式
     */
    public static String formatDuration(int seconds) {
        String duration;
        // Zero and negative inputs both give "00:00".
        if (seconds <= 0) {
            duration = "00:00";
            return duration;
        }
        int totalMinutes = seconds / 60;
        // Under one hour the format is mm:ss: 125 seconds gives totalMinutes 2, remainder 5, so
        // "02:05".
        if (totalMinutes < 60) {
            int minutes = totalMinutes;
            int s = seconds % 60;
            duration = padTwoDigits(minutes) + ":" + padTwoDigits(s);
        } else {
            int totalHours = totalMinutes / 60;
            // Caps the result at 99 hours: 360000 seconds is 100 hours and gives "99:59:59".
            if (totalHours > 99) {
                duration = "99:59:59";
                return duration;
            }
            int hours = totalHours;
            int minutes = totalMinutes % 60;
            // Example: 3725 seconds gives 1 hour and 2 minutes, leaving 3725 - 3600 - 120 = 5
            // seconds, so "01:02:05".
            int s = seconds - hours * 3600 - minutes * 60;
            duration = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(s);
        }
        return duration;
    }

    private static String padTwoDigits(int duration) {
        String result;
        // Only 0 to 9 are zero-padded; negative values and values of 10 or more are printed as
        // they are.
        if (duration >= 0 && duration < 10) {
            result = "0" + Integer.toString(duration);
        } else {
            result = duration + "";
        }
        return result;
    }

    /**
     * @param day 截取到天
     * @return 比如2015-11-11 00:00:00
     */
    public static Date truncateToDay(Date day) {
        if (day == null) {
            return null;
        }
        // Calendar.getInstance uses the default time zone, so "midnight" is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String formatDate(Date date, String format) {
        // A new formatter is built on each call, with Locale.US fixing month and day names and
        // digits regardless of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }
}
