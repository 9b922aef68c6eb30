/*
 * Parses a string of digits to an int, returning 0 instead of throwing.
 */
package com.dordeno.mobile.platform.mediasource.util;

import android.text.TextUtils;

public final class NumberParser {

    public static final NumberParser INSTANCE = new NumberParser();

    private NumberParser() {}

    public final int toIntOrZero(String text) {
        boolean isEmpty = text == null || text.length() == 0;
        // isDigitsOnly rejects signs, so "-5" gives 0.
        if (!isEmpty && TextUtils.isDigitsOnly(text)) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
