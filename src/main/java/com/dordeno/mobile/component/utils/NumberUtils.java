package com.dordeno.mobile.component.utils;

/**
 * Lenient number parsing: text that is no number gives the default (0 unless given).
 */
public class NumberUtils {

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Decimal, or hex with "0x"/"#" (template codes such as 0x0500000000000002); 0 when no number.
     * Hex codes use all 64 bits.
     */
    public static long decodeLong(String text) {
        if (text == null) {
            return 0L;
        }
        String s = text.trim();
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return Long.parseUnsignedLong(s.substring(2), 16);
            }
            if (s.startsWith("#")) {
                return Long.parseUnsignedLong(s.substring(1), 16);
            }
            return Long.decode(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
