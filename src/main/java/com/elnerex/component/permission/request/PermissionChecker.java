/*
 * Answers whether runtime permissions are held, for PermissionRequest, PermissionManager and
 * PermissionOverlayChecker. An app targeting below API 23, or running on a device below 23, is
 * treated as holding every permission, as those levels grant at install time. For newer targets,
 * hasAllPermissions also reads the app-op behind a permission, since a granted permission can
 * still have its op in a non-allowed mode.
 */
package com.elnerex.component.permission.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission Helper Class
 */
public class PermissionChecker {

    /**
     * Keeps the permissions that are not granted, in input order and with duplicates kept. An
     * empty input yields an empty array.
     */
    static String[] getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>(1);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * @param context     context
     * @param permissions Permissions
     * @return true if all permissions are granted
     */
    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        boolean hasAllPermission = true;
        // A null context or an unreadable target SDK also counts as below 23, so the method
        // returns true without checking anything.
        if (!isTargetSdkBelow23(context)) {
            // android 6.0以下，直接返回全权判断，6.0以上权判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    boolean result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
                    if (result) {
                        hasAllPermission = false;
                        break;
                    } else {
                        // also check the AppOps state, if the permission maps to an op
                        String opStr = AppOpsManagerCompat.permissionToOp(permission);
                        if (!TextUtils.isEmpty(opStr)) {
                            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED, counts as
                            // missing and stops the loop. Permissions that map to no op rely on
                            // checkSelfPermission alone.
                            int opMode = AppOpsManagerCompat.noteProxyOp(context, opStr, context.getPackageName());
                            if (opMode != AppOpsManagerCompat.MODE_ALLOWED) {
                                hasAllPermission = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                hasAllPermission = true;
            }
        }
        return hasAllPermission;
    }

    static boolean isTargetSdkBelow23(Context context) {
        if (context == null) {
            return true;
        }

        int version = 0;
        try {
            // If the lookup throws, version stays 0 and the app is treated as targeting below 23.
            // For example, targetSdkVersion 22 returns true and 23 returns false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                version = applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
        }

        return version < Build.VERSION_CODES.M;
    }
}
