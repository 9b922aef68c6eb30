package com.elnerex.mobile.h5core.utils;

import android.content.Context;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /**
     * The system status bar height in pixels, 0 when the system does not tell it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
