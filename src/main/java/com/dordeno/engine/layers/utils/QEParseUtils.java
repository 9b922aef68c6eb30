package com.dordeno.engine.layers.utils;

import android.text.TextUtils;

public class QEParseUtils {
    /**
     * Returns 0 for null, empty or unparsable input.
     */
    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * Any parse failure, including overflow such as "2147483648", returns the default instead of
     * throwing.
     */
    public static int parseInt(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return i;
        }
    }

    /**
     * Long.decode accepts a sign and hex ("0x4B" gives 75, "#4B" too) and octal ("010" gives 8).
     * Only NumberFormatException is caught.
     */
    public static long decodeLong(String str, long j) {
        if (TextUtils.isEmpty(str)) {
            return j;
        }
        try {
            return Long.decode(str).longValue();
        } catch (NumberFormatException unused) {
            return j;
        }
    }

    public static long decodeLong(String str) {
        return decodeLong(str, 0L);
    }

    public static long parseLong(String str) {
        return parseLong(str, 0L);
    }

    /**
     * Decimal only, so "0x4B" returns the default.
     */
    public static long parseLong(String str, long j) {
        if (TextUtils.isEmpty(str)) {
            return j;
        }
        try {
            return Long.parseLong(str);
        } catch (Exception unused) {
            return j;
        }
    }

    public static double parseDouble(String str) {
        return parseDouble(str, 0.0d);
    }

    /**
     * Double.parseDouble also accepts forms like "NaN", "Infinity" and "1e3", and these are
     * returned as parsed.
     */
    public static double parseDouble(String str, double d) {
        if (TextUtils.isEmpty(str)) {
            return d;
        }
        try {
            return Double.parseDouble(str);
        } catch (Exception unused) {
            return d;
        }
    }

    public static float parseFloat(String str) {
        return parseFloat(str, 0.0f);
    }

    public static float parseFloat(String str, float f) {
        if (TextUtils.isEmpty(str)) {
            return f;
        }
        try {
            return Float.parseFloat(str);
        } catch (Exception unused) {
            return f;
        }
    }
}
