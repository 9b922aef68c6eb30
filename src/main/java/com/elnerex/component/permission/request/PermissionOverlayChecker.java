/*
 * Reports whether the app may draw overlays or change system settings, counting devices below API
 * 23 and apps targeting below 23 as allowed.
 */
package com.elnerex.component.permission.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Permission Check Helper Class
 */
public class PermissionOverlayChecker {
    public static boolean canDrawOverlays(Context context) {
        // The short-circuit order matters. Settings.canDrawOverlays and Settings.System.canWrite
        // exist only from API 23, so they run only after the device check passes.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionChecker.isTargetSdkBelow23(context)
                || Settings.canDrawOverlays(context));
    }

    public static boolean canWriteSettings(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionChecker.isTargetSdkBelow23(context)
                || Settings.System.canWrite(context));
    }
}
