package com.dordeno.jallarix.sdk.utils.clipcache;

import android.app.ActivityManager;
import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;

/**
 * What the device reports about its GPU, for feedback reports.
 */
public final class GpuUtils {

    private GpuUtils() {
    }

    /** The OpenGL ES version the device supports, as "OpenGL ES x.y"; "" when unknown. */
    public static String getGpuInfo() {
        Context context = AppHolder.getApplication();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getDeviceConfigurationInfo() == null) {
            return "";
        }
        return "OpenGL ES " + manager.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
