package com.dordeno.mobile.platform.mediasource.util;

import android.text.TextUtils;

public final class NumberParser {

    public static final NumberParser INSTANCE = new NumberParser();

    private NumberParser() {}

    /**
     * Null, empty or non-digit text such as "-5" or "1.0" gives 0; "42" gives 42.
     */
    public final int toIntOrZero(String str) {
        boolean b = str == null || str.length() == 0;
        if (!b && TextUtils.isDigitsOnly(str)) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
