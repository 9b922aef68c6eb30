/*
 * Listener that DeviceHelper.deactivateDevice hands to the device service, with success and
 * failure hooks.
 */
package com.dordeno.vivacut.router.device;

public interface DeactivateCallback {
    void onSuccess();

    void onFailure();
}
