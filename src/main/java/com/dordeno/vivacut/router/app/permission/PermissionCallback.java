/*
 * Outcome callback for a permission request: granted or denied.
 */
package com.dordeno.vivacut.router.app.permission;

public interface PermissionCallback {
    void onGrant();

    void onDenied();
}
