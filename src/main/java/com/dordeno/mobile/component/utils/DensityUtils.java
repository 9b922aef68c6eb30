/*
 * Converts dp values to pixels from the display density, rounding to the nearest whole pixel by
 * adding 0.5 before truncating. dipToPx reads the density from the application each time, while
 * the Context-taking methods cache it in a static field on first use.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;

/**
 * 分辨率计算
 */
public class DensityUtils {

    private static float density = -1;

    public static int dipToPx(float dipValue) {
        final float scale = AppHolder.getApplication().getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dipValue * scale + 0.5);
    }

    public static float dipToPxFloat(Context context, float dipValue) {
        // The density is read only once, from the first non-null context, and reused for every
        // later call.
        if (density < 0 && context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return dipValue * density;
    }

    public static int dipToPxInt(Context context, int dipValue) {
        return (int) (dipToPxFloat(context, dipValue) + 0.5f);
    }

    /**
     * 转换dp为px
     */
    public static int dipToPxRounded(Context context, float dpVal) {
        return (int) (dipToPxFloat(context, dpVal) + 0.5f);
    }

    /**
     * Another name of {@link #dipToPxRounded(Context, float)}.
     */
    public static int dpToPixel(Context context, float dpVal) {
        return dipToPxRounded(context, dpVal);
    }

    /**
     * Another name of {@link #dipToPx(float)}.
     */
    public static int dpToPx(float dipValue) {
        return dipToPx(dipValue);
    }
}
