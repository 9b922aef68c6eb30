/*
 * Serves the device service by delegating identity and privacy consent to DeviceSdk, and
 * registration and observers to DeviceRegistrar. Country and zone come from RouteLocation, while
 * the product id, app key and flavor are constants. Methods that read DeviceSdk.getUserInfo() fall
 * back to null, -1 or a route value when no user info exists yet. getZoneCode prefers the
 * registered user's zone code over the route location's zone.
 */
package com.dordeno.vivacut.device;

import android.content.Context;

import com.dordeno.mobile.platform.device.ClipCommand;
import com.dordeno.mobile.platform.device.DeviceSdk;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.route.RouteLocation;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.device.login.DeviceRegistrar;
import com.dordeno.vivacut.router.device.DeactivateCallback;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceObserver;
import com.dordeno.vivacut.router.device.IDeviceUserService;

/**
 * The device service: identity from the device SDK's registration, country and zone from the route
 * location, and the app's fixed product id and app key (the last two digits of the key are the
 * channel). This build is the abroad flavor.
 */
public class DeviceUserServiceImpl implements IDeviceUserService {

    static final String APP_PRODUCT_ID = "10";
    static final String FULL_APP_KEY = "10100100";

    /**
     * Nothing is set up here; the methods below read their state straight from DeviceSdk,
     * DeviceRegistrar and RouteLocation on each call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void deviceRegister(boolean newDevice) {
        DeviceSdk.deviceRegister(newDevice);
    }

    @Override
    public void refreshDevice() {
        DeviceRegistrar.registerDevice();
    }

    @Override
    public String getDeviceId() {
        DeviceUserInfo info = DeviceSdk.getUserInfo();
        // null until the SDK has user info.
        return info == null ? null : info.deviceId;
    }

    @Override
    public long getDuid() {
        DeviceUserInfo info = DeviceSdk.getUserInfo();
        // -1 stands for no user info yet.
        return info == null ? -1 : info.duid;
    }

    @Override
    public String getFullAppkeyStr() {
        return FULL_APP_KEY;
    }

    @Override
    public String getAppkeyStr() {
        // Cuts the last two characters off the full key, so "10100100" gives "101001".
        return FULL_APP_KEY.substring(0, FULL_APP_KEY.length() - 2);
    }

    @Override
    public String getCountryCode() {
        return RouteLocation.getCountry();
    }

    @Override
    public String getZoneCode() {
        // Order: the registered user's zone code first, then the route location's zone value, and
        // "" when neither exists.
        DeviceUserInfo info = DeviceSdk.getUserInfo();
        if (info != null && info.zoneCode != null) {
            return info.zoneCode;
        }
        Zone zone = RouteLocation.getZone();
        return zone == null ? "" : zone.value();
    }

    @Override
    public String getAppProductId() {
        return APP_PRODUCT_ID;
    }

    @Override
    public void allowCollectPrivacy() {
        DeviceSdk.allowCollectPrivacy();
    }

    @Override
    public String getCurrentFlavor() {
        return DeviceFlavor.Aboard.getFlavor();
    }

    @Override
    public boolean isDomeFlavor() {
        return false;
    }

    @Override
    public boolean isInChina() {
        // The literal is the receiver, so a null country code gives false rather than throwing;
        // "cn" also matches.
        return "CN".equalsIgnoreCase(getCountryCode());
    }

    @Override
    public void updateCountryZoneByUser(String newCountry, String zoneCode) {
        // The chosen country and its zone are set first, then RouteLocation.refresh() is called.
        RouteLocation.setCountry(newCountry, Zone.getZoneByStr(zoneCode));
        RouteLocation.refresh();
    }

    @Override
    public void deactivateDevice(final DeactivateCallback callback) {
        // onSuccess is reached only through the ClipCommand handed to DeviceSdk.setCallback.
        // onFailure is called only when setCallback itself throws. A null callback is allowed on
        // both paths.
        try {
            DeviceSdk.setCallback(new ClipCommand() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void registerObserver(DeviceObserver observer) {
        DeviceRegistrar.registerObserver(observer);
    }
}
