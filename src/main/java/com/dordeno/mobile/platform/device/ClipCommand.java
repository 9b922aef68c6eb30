package com.dordeno.mobile.platform.device;

/**
 * Told when a device logout (DeviceSdk.setCallback) has cleared the local device state.
 */
public interface ClipCommand {
    void onSuccess();
}
