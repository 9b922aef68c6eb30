package com.dordeno.vivacut.device;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.device.IDeviceUserService;

/**
 * The product, country and zone this device runs under, as the device service reports them.
 */
public final class DeviceCountry {
    private static final DeviceCountry INSTANCE = new DeviceCountry();

    private DeviceCountry() {
    }

    public static DeviceCountry getInstance() {
        return INSTANCE;
    }

    public String getAppProductId() {
        return DeviceHelper.getAppProductId();
    }

    public String getCountryCode() {
        return DeviceHelper.getCountryCode();
    }

    /**
     * "" when no device service is registered.
     */
    public String getZoneCode() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return "";
        return deviceService.getZoneCode();
    }
}
