package com.elnerex.component.permission;

import java.util.List;

/**
 * Permission Request Callback
 */
public interface PermissionCallback {
    /**
     * call when user granted permissions
     *
     * @param permissions permissions
     */
    void onGranted(List<String> permissions);

    /**
     * call when user denied permissions that can still be requested again
     *
     * @param permissions permissions
     */
    void onDenied(List<String> permissions);

    /**
     * call when user denied permissions and the system will not ask again
     */
    void onDenyAndNeverAsk();
}
