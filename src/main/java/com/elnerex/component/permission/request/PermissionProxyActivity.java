/*
 * Runs one permission round for PermissionRequest in a short-lived activity that closes with a
 * fade. The intent carries the permissions in KEY_INPUT_PERMISSIONS and a mode in KEY_MODE_TYPE.
 * Modes 3 and 4 open the system screens for writing settings or drawing overlays and report
 * through specialListener. Other modes ask the system for runtime permissions and report through
 * resultListener. Both listeners are static, so they must be set before launch and only one round
 * can run at a time.
 */
package com.elnerex.component.permission.request;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.elnerex.component.permission.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission Request Proxy Activity
 */
public class PermissionProxyActivity extends Activity {
    /**
     * Cleared after a runtime result, and on an aborted start, so a later round cannot report to
     * an old request.
     */
    private static PermissionResultListener resultListener;

    /**
     * Not cleared by this class, so it stays set across rounds until replaced.
     */
    private static SpecialPermissionListener specialListener;

    public static void setResultListener(PermissionResultListener listener) {
        resultListener = listener;
    }

    public static void setSpecialListener(SpecialPermissionListener listener) {
        specialListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(PermissionProxyActivity.this.getClass().getName());

        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // Mode 1 is the first attempt from PermissionRequest.request and mode 2 the retry from
        // requestDirectly. A missing extra reads as 0 and goes the same way as mode 2.
        int intExtra = getIntent().getIntExtra("KEY_MODE_TYPE", 0);

        if (!handleSpecialPermission(intExtra)) {
            if (permissions == null || resultListener == null) {
                resultListener = null;
                finish();
                AppInstrumentation.onActivityCreateEnd();
                return;
            }

            boolean showRationale = shouldShowRationale(Arrays.asList(permissions));
            //是否弹框是系统判断的，只有弹一次不再申请时才会为false，如果不存在rationale，那么就是第一次或者不再申请，两种情况都会直接弹系统框
            //已经弹过框，并且需要Rationale展示说明的情况下，直接通知调用侧重试
            if (intExtra == 1 && showRationale) {
                finish();
                resultListener.onRetry();
            } else {
                // onRequestPermissionsResult does not check request code 1 and takes any result as
                // this round's.
                requestPermissions(permissions, 1);
            }
        }
        AppInstrumentation.onActivityCreateEnd();
    }

    private boolean handleSpecialPermission(int modeType) {
        if (modeType == 3) {
            // Request codes 1024 and 2048 tie each settings screen to its matching check in
            // onActivityResult.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())),
                    1024);
            return true;
        } else if (modeType == 4) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                    2048);
            return true;
        }
        return false;
    }

    /**
     * 全权由系统判断是否需要展示rationale
     * @param permissions List
     * @return boolean
     */
    private boolean shouldShowRationale(List<String> permissions) {
        // Stops at the first permission the system wants a rationale for.
        boolean isRationaleShown = false;
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                isRationaleShown = true;
                break;
            }
        }
        Log.d("VivaPermission","shouldShowRequestPermissionRationale = "+isRationaleShown);
        return isRationaleShown;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultListener == null) {
            finish();
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        if (grantResults.length == 0) {
            // The request was interrupted, so every requested permission is still denied.
            String[] requested = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
            if (requested != null) {
                deniedPermissions.addAll(Arrays.asList(requested));
            }
        }
        // For example, permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] leave
        // [RECORD_AUDIO]. An interrupted request has both arrays empty, so this loop adds nothing
        // to the list filled above.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            // 全部授权通过
            resultListener.onGranted();
        } else {
            // Treated as still askable if the request was interrupted or a rationale is now due
            // for a denied permission. Otherwise the user chose never to be asked again.
            if (grantResults.length == 0 || shouldShowRationale(deniedPermissions)) {
                resultListener.onDenied(deniedPermissions);
            } else {
                resultListener.onDenyAndNeverAsk();
            }
        }
        resultListener = null;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early exits in onCreate, so each close uses the fade
        // animations.
        overridePendingTransition(R.anim.viva_permission_activity_alpha, R.anim.viva_permission_activity_alpha_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is ignored and the outcome comes from rechecking the setting. The activity
        // finishes even when no listener is set or the request code is unknown.
        if (specialListener != null) {
            if (requestCode == 2048) {
                if (PermissionOverlayChecker.canDrawOverlays(PermissionProxyActivity.this)) {
                    specialListener.onGranted();
                } else {
                    specialListener.onDenied();
                }
            } else if (requestCode == 1024) {
                if (PermissionOverlayChecker.canWriteSettings(PermissionProxyActivity.this)) {
                    specialListener.onGranted();
                } else {
                    specialListener.onDenied();
                }
            }
        }
        finish();
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call between begin and end trace hooks, so
        // the hooks time that call.
        AppInstrumentation.onActivityRestartBegin(PermissionProxyActivity.this.getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(PermissionProxyActivity.this.getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(PermissionProxyActivity.this.getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Implemented by PermissionRequest. onRetry means a first-attempt round found a rationale due
     * and made no request.
     */
    interface PermissionResultListener {
        void onDenied(List<String> permissions);

        void onGranted();

        void onDenyAndNeverAsk();

        void onRetry();
    }

    /**
     * Outcome of the write-settings or overlay screen, decided by the recheck in onActivityResult.
     */
    interface SpecialPermissionListener {
        void onGranted();

        void onDenied();
    }
}
