package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversions and screen sizes, read from the application's display metrics (the system's
 * when no application is held yet).
 */
public class DimenUtils {

    private static DisplayMetrics metrics() {
        if (AppHolder.getApplication() != null) {
            return AppHolder.getApplication().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * Unrounded pixels of a dp value.
     */
    public static float dpToPixelFloat(float dp) {
        return dp * getDensity();
    }

    /**
     * Pixels of a dp value, rounded to the nearest pixel.
     */
    public static int dpToPixel(float dp) {
        return Math.round(dpToPixelFloat(dp));
    }

    /**
     * Pixels of a dp value by the given context's display.
     */
    public static int dpToPixel(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : getDensity();
        return Math.round(dp * density);
    }

    public static int dpToPx(float dp) {
        return dpToPixel(dp);
    }

    public static int dp(float dp) {
        return dpToPixel(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPixel(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPixel(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPixelFloat(dp);
    }

    public static float dpFloatToPx(float dp) {
        return dpToPixelFloat(dp);
    }

    public static float dpFloatToPixel(float dp) {
        return dpToPixelFloat(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimenByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimenByName(context, "navigation_bar_height");
    }

    private static int dimenByName(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
