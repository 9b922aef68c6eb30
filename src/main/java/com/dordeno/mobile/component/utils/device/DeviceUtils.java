/*
 * Treats a device as low end when the system reports low RAM or the SDK level is below 23.
 */
package com.dordeno.mobile.component.utils.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class DeviceUtils {
    public DeviceUtils() {
    }

    public static boolean isLowEndDevice(Context context) {
        return isLowRamDevice(context) || Build.VERSION.SDK_INT < 23;
    }

    public static boolean isLowRamDevice(Context context) {
        if (context == null) {
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null service counts as not low RAM. Before API 19, the device always counts as low
            // RAM.
            return activityManager == null ? false : (Build.VERSION.SDK_INT >= 19 ? activityManager.isLowRamDevice() : true);
        }
    }
}
