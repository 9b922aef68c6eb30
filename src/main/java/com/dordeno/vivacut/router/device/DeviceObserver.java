/*
 * No-op onStateChanged(int) hook for subclasses; IDeviceUserService.registerObserver accepts
 * instances.
 */
package com.dordeno.vivacut.router.device;

public class DeviceObserver {

    public void onStateChanged(int size) {
    }
}
