package com.dordeno.mobile.componnent.qviapservice.base.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ISO 8601 periods Google Play gives for trials and subscriptions ("P3D", "P1W",
 * "P1M", "P1Y", "P1W2D"). A month counts 30 days and a year 365.
 */
public final class PeriodParser {

    private static final Pattern PERIOD =
            Pattern.compile("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    private PeriodParser() {
    }

    /**
     * @return the period in days; 0 for null, empty or unreadable text.
     */
    public static int toDays(String period) {
        if (TextUtils.isEmpty(period)) {
            return 0;
        }
        Matcher m = PERIOD.matcher(period.trim().toUpperCase());
        if (!m.matches()) {
            return 0;
        }
        return part(m.group(1)) * 365 + part(m.group(2)) * 30 + part(m.group(3)) * 7 + part(m.group(4));
    }

    private static int part(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
