/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.dordeno.mobile.supertimeline.util;

import android.content.Context;

public class DensityUtils {

    private static float density = -1.0f;

    public synchronized static float dpToPx(Context context, float dp) {
        // Density is read once, on the first call, and reused afterwards.
        if (density < 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density * dp;
    }

    public synchronized static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
