package com.dordeno.vivacut.iap.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the store's ISO 8601 periods ("P1W", "P3M", "P1Y", "P7D") of the goods.
 */
public final class PeriodUtil {
    private static final Pattern PERIOD = Pattern.compile("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    private PeriodUtil() {
    }

    private static int part(String period, int group) {
        if (TextUtils.isEmpty(period)) {
            return 0;
        }
        Matcher m = PERIOD.matcher(period.trim().toUpperCase());
        if (!m.matches() || m.group(group) == null) {
            return 0;
        }
        return Integer.parseInt(m.group(group));
    }

    /** Months of a period: "P1Y" gives 12, "P3M" 3, a period in weeks or days 0. */
    public static int getSubscriptionMonths(String period) {
        return part(period, 1) * 12 + part(period, 2);
    }

    /** Weeks of a period: "P1W" gives 1, "P14D" 2. */
    public static int getSubscriptionWeeks(String period) {
        return part(period, 3) + part(period, 4) / 7;
    }

    /** How many periods an introductory price lasts: the number of the period, "P3M" gives 3. */
    public static int getIntroCount(String period) {
        for (int g = 1; g <= 4; g++) {
            int n = part(period, g);
            if (n > 0) {
                return n;
            }
        }
        return 0;
    }

    /** A number written as text ("0.8"); 0 when there is none. */
    public static double parsePriceValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
