/*
 * Static entry points for the permission component. with starts a fluent PermissionRequest bound
 * to an activity, hasPermissions checks grant state without prompting, and openAppSettings sends
 * the user to the app's system details page.
 */
package com.elnerex.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elnerex.component.permission.host.ActivityHost;
import com.elnerex.component.permission.request.PermissionChecker;
import com.elnerex.component.permission.request.PermissionRequest;

import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /**
     * 新建PermissionRequest
     *
     * @param activity activity
     * @return PermissionRequest
     */
    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(new ActivityHost(activity));
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Wraps the varargs as a list. With no arguments the list is empty and the check returns
        // true.
        return hasPermissions(context, Arrays.asList(permissions));
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        return PermissionChecker.hasAllPermissions(context, permissions);
    }

    /**
     * 手动跳转到app的系统设置页
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI selects this app's own details page. The result returns to the
        // activity's onActivityResult under requestCode, where the caller can recheck with
        // hasPermissions.
        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
