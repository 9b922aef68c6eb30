/*
 * Each reader returns the caller's default when the bundle is null, the key is empty or missing,
 * or the value cannot be read as the wanted type, so a bad parameter falls back instead of
 * failing.
 */
package com.elnerex.mobile.h5core.util;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads start parameters that may come as their own type or as text (from a url or a push).
 */
public final class BundleUtil {
    private BundleUtil() {
    }

    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && !TextUtils.isEmpty(key) && bundle.containsKey(key);
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, "");
    }

    /**
     * Any stored type is turned into text with String.valueOf, so an Integer 5 gives "5"; a key
     * stored with a null value gives defValue.
     */
    public static String getString(Bundle bundle, String key, String defValue) {
        if (!contains(bundle, key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * Only Boolean values and the words YES, true, NO and false, in any case, count; "1" or "on"
     * returns defValue.
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defValue) {
        if (!contains(bundle, key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("YES".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("NO".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return defValue;
    }

    public static int getInt(Bundle bundle, String key, int defValue) {
        if (!contains(bundle, key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        // Numbers are cut by intValue, so 3.9 gives 3. Text is trimmed, so " 42 " gives 42, while
        // "4.2" fails to parse and gives defValue.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static double getDouble(Bundle bundle, String key, double defValue) {
        if (!contains(bundle, key)) {
            return defValue;
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
