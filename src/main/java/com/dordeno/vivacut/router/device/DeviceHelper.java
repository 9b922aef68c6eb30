/*
 * Static facade over the device-user component: every method looks up IDeviceUserService from
 * ComponentManager at call time and forwards to it. When the lookup yields null, void calls do
 * nothing and getters return a per-method fallback, such as null for the device id, -1 for duid,
 * empty strings for app key and country, and false for the domestic-flavor check. Derived helpers
 * build on these: getAppkeySuffix trims getFullAppkeyStr, and isVMixFlavor compares
 * getCurrentFlavor with a DeviceFlavor constant.
 */
package com.dordeno.vivacut.router.device;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class DeviceHelper {

    public static void refreshDevice() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return;
        deviceService.refreshDevice();
    }

    /**
     * Returns null, not an empty string, when the service is absent, so callers must null-check.
     */
    public static String getDeviceIdOrNull() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return null;
        return deviceService.getDeviceId();
    }

    /**
     * -1 is the fallback when no service is found; callers cannot tell it from a service that
     * itself returns -1.
     */
    public static long getDuid() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return -1;
        return deviceService.getDuid();
    }

    public static String getFullAppkeyStr() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return "";
        return deviceService.getFullAppkeyStr();
    }

    /**
     * @return 后两位
     */
    public static String getAppkeySuffix() {
        String value = getFullAppkeyStr();
        // Strings shorter than two characters come back whole: "7" stays "7", while "12345"
        // becomes "45".
        if (value.length() < 2) return value;
        return value.substring(value.length() - 2);
    }

    public static String getAppkeyStr() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return "";
        return deviceService.getAppkeyStr();
    }

    public static String getCountryCode() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return "";
        return deviceService.getCountryCode();
    }

    public static void updateCountryZoneByUser(String newCountry, String zoneCode) {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return;
        deviceService.updateCountryZoneByUser(newCountry, zoneCode);
    }

    public static String getAppProductId() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return "15";
        return deviceService.getAppProductId();
    }

    public static String getCurrentFlavor() {
        // The try covers both the lookup and the call, so an exception from either falls through
        // to the default below.
        try {
            IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
            if (deviceService != null) {
                return deviceService.getCurrentFlavor();
            }
        } catch (Exception e) {

        }
        // Same string as DeviceFlavor.Aboard's flavor, used when the service is missing or throws;
        // a null from the service is still returned as null.
        return "abroad";
    }

    public static boolean isVMixFlavor() {
        String currentFlavor = getCurrentFlavor();
        // Calling equals on the constant keeps a null flavor from throwing; it simply yields
        // false.
        return DeviceFlavor.VMix.getFlavor().equals(currentFlavor);
    }

    public static boolean isDomeFlavor() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return false;
        return deviceService.isDomeFlavor();
    }


    /**
     * 禁用当前设备
     */
    public static void deactivateDevice(DeactivateCallback callback) {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        // With no service the callback is never invoked, neither success nor failure.
        if (deviceService == null) return;
        deviceService.deactivateDevice(callback);
    }

    public static void allowCollectPrivacy() {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return;
        deviceService.allowCollectPrivacy();
    }

    public static void deviceRegister(boolean newDevice) {
        IDeviceUserService deviceService = ComponentManager.getComponent(IDeviceUserService.class);
        if (deviceService == null) return;
        deviceService.deviceRegister(newDevice);
    }
}
