package com.garrato.analysis.mobile.ub.util;

import android.text.TextUtils;

/**
 * Argument checks of AnalysisCore.init: a missing setting stops the init.
 */
public class Checks {

    public static void checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("value must not be empty");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("value must not be null");
        }
    }
}
