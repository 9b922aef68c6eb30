/*
 * Glide loading helpers that cache only the transformed resource on disk, plus string formatters
 * for the gallery UI. The formatters cover clock-style and short durations, date headings with
 * localized today, yesterday and month names, and a trailing non-breaking space. Every method is
 * static and keeps no state.
 */
package com.dordeno.vivacut.gallery.util;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.dordeno.vivacut.gallery.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GalleryUtils {
    public static void loadCenterCrop(Context context, ImageView imageView, String path, long frameTime, Transformation transformation) {
        // CenterCrop runs before the caller's transformation. frame picks which video frame Glide
        // extracts; Glide takes that value in microseconds.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).frame(frameTime).transform(new CenterCrop(), transformation);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(context).load(path).apply(requestOptions).into(imageView);
    }

    public static void loadResized(int width, int height, int resId, String path, ImageView imageView) {
        // override fixes the decoded size and resId shows while loading. No crop is applied here,
        // unlike the transformed variant below.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(resId).override(width, height);
        com.bumptech.glide.Glide.with(imageView.getContext()).load(path).apply(requestOptions).into(imageView);
    }

    public static void loadResizedTransformed(int width, int height, int resId, String path, ImageView imageView, Transformation transformation) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(resId).override(width, height).transform(new CenterCrop(), transformation);
        com.bumptech.glide.Glide.with(imageView.getContext()).load(path).apply(requestOptions).into(imageView);
    }

    /**
     * A null input gives "" with no trailing space.
     */
    public static String appendNbsp(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(text);
        stringBuilder.append("\u00a0");
        return stringBuilder.toString();
    }

    public static String formatClock(long duration) {
        long clamped;
        if (duration < 0) {
            clamped = 0;
        } else {
            clamped = duration;
        }
        // Negative input is clamped to 0 and milliseconds are rounded to the nearest second. For
        // example, 59,500 becomes 60 s and prints "1:00". 3,599,600 becomes 3600 s and switches to
        // "01:00:00".
        long seconds = (500 + clamped) / 1000;
        String stringBuilder;
        try {
            if (seconds >= 3600) {
                stringBuilder = String.format(Locale.US, "%02d:%02d:%02d", new Object[]{Long.valueOf(seconds / 3600), Long.valueOf((seconds % 3600) / 60), Long.valueOf(seconds % 60)});
            } else {
                // %2d space-pads single-digit minutes, and the trim below removes that space.
                stringBuilder = String.format(Locale.US, "%2d:%02d", new Object[]{Long.valueOf((seconds % 3600) / 60), Long.valueOf(seconds % 60)});
            }
        } catch (Exception unused) {
            stringBuilder = "";
        }
        return stringBuilder.trim();
    }

    /**
     * date must be yyyy-MM-dd, otherwise the result is "". Today and yesterday get their own
     * labels; other dates give "<month name>-<day>-<year>" with the day unpadded. Calendar fields
     * 1, 2 and 5 are YEAR, the zero-based MONTH and DAY_OF_MONTH.
     */
    public static String formatDateLabel(Context context, String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Resources resources = context.getResources();
        Calendar instance = Calendar.getInstance();
        int todayYear = instance.get(1);
        int todayMonth = instance.get(2);
        int todayDay = instance.get(5);
        // The same Calendar is rolled back one day before being reused for the parsed date, so
        // yesterday crosses month and year boundaries correctly.
        instance.add(5, -1);
        int yesterdayYear = instance.get(1);
        int yesterdayMonth = instance.get(2);
        int yesterdayDay = instance.get(5);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll into the next
            // month rather than failing. parse also ignores trailing text after a valid prefix.
            instance.setTime(simpleDateFormat.parse(date));
            int year = instance.get(1);
            int month = instance.get(2);
            int day = instance.get(5);
            if (year == todayYear && month == todayMonth && day == todayDay) {
                return resources.getString(R.string.gallery_time_today);
            }
            if (year == yesterdayYear && month == yesterdayMonth && day == yesterdayDay) {
                return resources.getString(R.string.gallery_time_yesterday);
            }
            StringBuilder result = new StringBuilder();
            // Calendar months are zero-based, while getMonthName expects 1 to 12.
            result.append(getMonthName(context, month + 1));
            result.append("-");
            result.append(day);
            result.append("-");
            result.append(year);
            return result.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Numbers outside 1 to 12 give "". December returns directly but yields the same result as the
     * other cases.
     */
    public static String getMonthName(Context context, int month) {
        Resources resources = context.getResources();
        String monthName = "";
        switch (month) {
            case 1:
                monthName = resources.getString(R.string.gallery_date_month_january);
                break;
            case 2:
                monthName = resources.getString(R.string.gallery_date_month_february);
                break;
            case 3:
                monthName = resources.getString(R.string.gallery_date_month_march);
                break;
            case 4:
                monthName = resources.getString(R.string.gallery_date_month_april);
                break;
            case 5:
                monthName = resources.getString(R.string.gallery_date_month_may);
                break;
            case 6:
                monthName = resources.getString(R.string.gallery_date_month_june);
                break;
            case 7:
                monthName = resources.getString(R.string.gallery_date_month_july);
                break;
            case 8:
                monthName = resources.getString(R.string.gallery_date_month_august);
                break;
            case 9:
                monthName = resources.getString(R.string.gallery_date_month_september);
                break;
            case 10:
                monthName = resources.getString(R.string.gallery_date_month_october);
                break;
            case 11:
                monthName = resources.getString(R.string.gallery_date_month_november);
                break;
            case 12:
                return resources.getString(R.string.gallery_date_month_december);
        }
        return monthName;
    }


    /**
     * Durations under 1000 ms, including zero and negatives, give "0.<tenths>s" with at least one
     * tenth: 40 gives "0.1s" and 350 gives "0.3s". Under a minute gives "<seconds>.<tenths>s", so
     * 12,345 gives "12.3s". Longer values give "[HH:]MM:SS.t", so 3,725,400 gives "01:02:05.4".
     * More than 99 hours returns the fixed "99:59:59".
     */
    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();

        long foo = duration;

        long ms = foo % 1000;
        long mss = ms / 100;

        if (foo / 1000 > 0) {
            foo = foo / 1000;
            long m = foo / 60;
            if (foo / 60 < 1) {
                sb.append(foo % 60)
                        .append(".")
                        .append(ms / 100)
                        .append(("s"));
            } else {
                long h = m / 60;
                if (m / 60 > 99) {
                    return "99:59:59";
                }
                if (m / 60 > 0) {
                    sb.append(padWithZero(h)).append(":");
                }
                m = m % 60;

                sb.append(padWithZero(m)).append(":");
                sb.append(padWithZero(foo - h * 3600 - m * 60)).append(".").append(ms / 100); // SS
            }
        } else {
            mss = ms / 100 > 0 ? ms / 100 : 1;
            sb.append("0.").append(mss).append(("s"));

        }

        return sb.toString();
    }

    /**
     * Only 0 to 9 get a leading zero. Negatives and values of 10 or more are returned as they are.
     */
    private static String padWithZero(long n) {
        StringBuilder sb = new StringBuilder();
        if (n >= 0 && n < 10) {
            sb.append("0").append(n);
        } else {
            sb.append(n);
        }
        return sb.toString();
    }

}
