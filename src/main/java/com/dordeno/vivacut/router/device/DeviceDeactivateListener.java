package com.dordeno.vivacut.router.device;

/**
 * The outcome of a device deactivation, as the settings screen implements it.
 */
public interface DeviceDeactivateListener extends DeactivateCallback {
}
