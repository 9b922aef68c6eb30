package com.dordeno.vivacut.device;

import com.dordeno.vivacut.router.device.DeviceHelper;

/**
 * The app key and flavor as the device service reports them (through DeviceHelper).
 */
public final class AppKeyHelper {

    private AppKeyHelper() {
    }

    public static String getCurrentFlavor() {
        return DeviceHelper.getCurrentFlavor();
    }

    public static boolean isDomeFlavor() {
        return DeviceHelper.isDomeFlavor();
    }

    public static String getFullAppkeyStr() {
        return DeviceHelper.getFullAppkeyStr();
    }
}
