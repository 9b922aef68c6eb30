/*
 * Converts strings to numbers without throwing: each two-argument method returns its default for
 * null, empty or unparseable text, and each one-argument form delegates with a zero default.
 */
package com.dordeno.engine.layers.utils;

import android.text.TextUtils;

public class QEParseUtils {
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        // TextUtils.isEmpty covers both null and empty text, so no null reaches the parse call.
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Out-of-range or decimal text such as "3000000000" or "1.5" fails to parse and yields
            // the default.
            return Integer.parseInt(text);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static long decodeLong(String text, long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Long.decode also accepts radix prefixes: "0x10" and "#10" give 16 and "010" gives 8,
            // whereas parseLong rejects the first two and reads "010" as 10.
            return Long.decode(text).longValue();
        } catch (NumberFormatException unused) {
            return defaultValue;
        }
    }

    public static long decodeLong(String text) {
        return decodeLong(text, 0L);
    }

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(String text, long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static double parseDouble(String text) {
        return parseDouble(text, 0.0d);
    }

    public static double parseDouble(String text, double defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text);
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    public static float parseFloat(String text) {
        return parseFloat(text, 0.0f);
    }

    public static float parseFloat(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text);
        } catch (Exception unused) {
            return defaultValue;
        }
    }
}
