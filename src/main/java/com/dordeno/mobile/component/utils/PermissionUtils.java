package com.dordeno.mobile.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: what is granted runs onGranted at once; the rest is asked of the user (from a
 * screen) and onDenied runs, since the answer comes to that screen.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 0x5050;

    public static void requestPermissions(Context context, String[] permissions, Runnable onGranted, Runnable onDenied) {
        List<String> missing = new ArrayList<>();
        if (permissions != null && context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
        if (onDenied != null) {
            onDenied.run();
        }
    }
}
