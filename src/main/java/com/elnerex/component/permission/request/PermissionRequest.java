/*
 * Drives one fluently built permission request. permissions and callback are set first, then
 * request decides whether a prompt is needed and, if so, launches PermissionProxyActivity with
 * this object as its static result listener. The proxy's outcome comes back through the listener
 * methods, which forward to the PermissionCallback. onRetry goes to the rationale handler when one
 * is set and otherwise relaunches directly. requestDirectly reuses the deniedPermissions that
 * request computed, so request must run first.
 */
package com.elnerex.component.permission.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elnerex.component.permission.PermissionCallback;
import com.elnerex.component.permission.PermissionRationaleHandler;
import com.elnerex.component.permission.host.PermissionHost;

import java.util.Arrays;
import java.util.List;

/**
 * Permission Request
 */
public class PermissionRequest implements PermissionProxyActivity.PermissionResultListener,
        ResultCallback {

    /**
     * Set permissions and a callback before calling request.
     */
    private PermissionCallback callback;
    private PermissionHost host;
    private PermissionRationaleHandler rationaleHandler;
    private String[] permissions;
    private String[] deniedPermissions;

    public PermissionRequest(PermissionHost host) {
        this.host = host;
    }

    /**
     * set permissions
     *
     * @param permissions permissions
     */
    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * set callback
     *
     * @param callback PermissionCallback
     */
    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * start perform permission request
     */
    public void request() {
        Context context = host.getContext();
        // Apps targeting below 23, and devices below 23, skip every check and report all requested
        // permissions as granted.
        if (PermissionChecker.isTargetSdkBelow23(context)) {
            onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted();
        } else {
            // Only the permissions not yet granted go to the proxy. For example, CAMERA and
            // RECORD_AUDIO with CAMERA already granted launches it with RECORD_AUDIO alone.
            deniedPermissions = PermissionChecker.getDeniedPermissions(context, permissions);

            //若需要申请的权限为空，则进行长度判断放行
            if (deniedPermissions.length > 0) {
                //第一次弹框由Proxy判断代理执行
                startProxyActivity(host, deniedPermissions, 1);
            } else {
                //用户已授权情况，也采用放行策略
                onGranted();
            }
        }
    }

    @Override
    public void onGranted() {
        // Reports the full requested list, not just the permissions that were prompted. Nothing is
        // reported when permissions was never set.
        if (permissions == null) {
            return;
        }
        if (this.callback != null) {
            callback.onGranted(Arrays.asList(permissions));
        }
    }

    @Override
    public void onDenied(List<String> permissions) {
        if (this.permissions == null) {
            return;
        }
        if (this.callback != null) {
            callback.onDenied(permissions);
        }
    }

    @Override
    public void onDenyAndNeverAsk() {
        if (this.callback != null) {
            callback.onDenyAndNeverAsk();
        }
    }

    @Override
    public void onRetry() {
        // 有rationaleHandler时交给它处理，否则直接申请
        if (this.rationaleHandler != null) {
            rationaleHandler.handleRationale(this);
        } else {
            this.requestDirectly();
        }
    }

    /**
     * 启动代理Activity实现权限申请
     *
     * @param host host
     * @param perms permissions to request
     * @param modeType 1=show rationale,other=request direct
     */
    private void startProxyActivity(PermissionHost host, String[] perms, int modeType) {
        // Static registration, so a second request started before this one reports takes over as
        // the listener.
        PermissionProxyActivity.setResultListener(this);
        Intent intent = new Intent(host.getContext(), PermissionProxyActivity.class);
        intent.putExtra("KEY_INPUT_PERMISSIONS", perms);
        intent.putExtra("KEY_MODE_TYPE", modeType);
        // Needed because the host's context may not be an Activity, and starting an activity from
        // another context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
    }

    /**
     * request permission directly
     */
    public void requestDirectly() {
        //此方法直接进行申请
        startProxyActivity(host, deniedPermissions, 2);
    }

}
