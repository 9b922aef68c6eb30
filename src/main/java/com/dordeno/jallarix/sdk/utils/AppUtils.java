package com.dordeno.jallarix.sdk.utils;

import android.content.Context;

/**
 * The app's package facts.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The installed version code, or 0 when the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
