/*
 * Observer of permission results; the type enum holds only STORAGE.
 */
package com.dordeno.vivacut.router.app.permission;

public interface PermissionObserver {
    void onPermissionResult(PermissionType type, boolean hasPermission);

    enum PermissionType {
        STORAGE
    }
}
