package com.dordeno.vivacut.router.device;

/**
 * The device's country code under the name the editor's share stage uses; see
 * {@link DeviceHelper#getCountryCode()}.
 */
public final class DeviceUserProxy {

    public static String getCountryCode() {
        return DeviceHelper.getCountryCode();
    }
}
