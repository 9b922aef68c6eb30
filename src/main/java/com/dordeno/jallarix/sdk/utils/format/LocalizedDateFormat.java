/*
 * Formats a Date with a SimpleDateFormat pattern that may begin with a marker, which is stripped
 * before formatting.
 */
package com.dordeno.jallarix.sdk.utils.format;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalizedDateFormat extends PatternLocaleBase {
    private String localePrefix = "locN ";

    public LocalizedDateFormat(String pattern, Locale locale) {
        super(pattern, locale);
    }

    /**
     * Returns null for a null pattern or a non-Date value. With no "locN " marker the whole
     * pattern is used; with the marker at the start it is removed, so "locN yyyy" formats with
     * "yyyy". With the marker anywhere else, as in "yyyy locN ", the result is null.
     */
    public String format(Object value) {
        if (pattern == null) {
            return null;
        }
        int index = pattern.indexOf(localePrefix);
        Date date = value instanceof Date ? (Date) value : null;
        if (-1 == index) {
            return formatDate(pattern, locale, date);

        } else if (index == 0) {
            return identity(formatDate(pattern.substring(localePrefix.length()), locale, date), locale);
        } else {
            return null;
        }
    }

    /**
     * A new SimpleDateFormat is built on every call; a null locale uses the constructor without
     * one. A pattern that is empty after stripping, as with "locN " alone, returns null.
     */
    private String formatDate(String pattern, Locale locale, Date date) {
        if (TextUtils.isEmpty(pattern) || date == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = null;
        if (locale == null) {
            simpleDateFormat = new SimpleDateFormat(pattern);
        } else {
            simpleDateFormat = new SimpleDateFormat(pattern, locale);
        }
        return simpleDateFormat.format(date);
    }

    /**
     * Returns text unchanged; locale is ignored.
     */
    private static String identity(String text, Locale locale) {
        return text;
    }
}
