/*
 * Static entry point that forwards each call to the DeviceManager singleton.
 */
package com.dordeno.mobile.platform.device;

import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;

public class DeviceSdk {
    public static void init(DeviceConfig config) {
        DeviceManager.getInstance().init(config);
    }

    public static void allowCollectPrivacy() {
        DeviceManager.getInstance().allowCollectPrivacy();
    }

    public static void deviceRegister(boolean fromCache) {
        DeviceManager.getInstance().deviceRegister(fromCache);
    }

    public static void setCallback(ClipCommand cb) {
        // setCallback hands the ClipCommand to DeviceManager.logout, not to a separate setter.
        DeviceManager.getInstance().logout(cb);
    }

    public static DeviceUserInfo getUserInfo() {
        return DeviceManager.getInstance().getUserInfo();
    }
}
