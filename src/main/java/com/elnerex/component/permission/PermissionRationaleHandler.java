package com.elnerex.component.permission;

import com.elnerex.component.permission.request.PermissionRequest;

/**
 * Shown a rationale before a permission is asked again; it calls
 * {@link PermissionRequest#requestDirectly()} when the user agrees to go on.
 */
public interface PermissionRationaleHandler {
    void handleRationale(PermissionRequest request);
}
