package com.elnerex.component.permission;

/**
 * The name the app uses for a permission request's callback; it is {@link PermissionCallback}.
 */
public interface PermissionRequestCallback extends PermissionCallback {
}
