/*
 * Sets up the device SDK with privacy consent, country and zone, then relays its result codes to
 * observers held in one static list shared by every caller. init hands the SDK a callback that
 * reads that list when a result arrives, so observers registered before or after init are both
 * notified. registerDevice asks for registration again with the consent flag read at call time,
 * unlike init, which registers only if consent was already given.
 */
package com.dordeno.vivacut.device.login;

import com.dordeno.mobile.platform.device.DeviceCallback;
import com.dordeno.mobile.platform.device.DeviceSdk;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.route.RouteLocation;
import com.dordeno.vivacut.device.DeviceCountry;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceObserver;

import java.util.HashMap;

public class DeviceRegistrar {
    public static final String TAG = "a";
    private static DeviceObserverList observers = new DeviceObserverList();

    public static void init() {
        DeviceConfig config = new DeviceConfig();
        boolean privacy = AppServiceHelper.hasAcceptAgreementIfNeed();
        config.isAllowCollectPrivacy = privacy;
        config.countryCode = RouteLocation.getCountry();
        config.zoneCode = DeviceCountry.getInstance().getZoneCode();
        config.callback = new DeviceCallback() {
            @Override
            public void onResult(int state) {
                // Only codes 1 and 2 reach observers; any other code is dropped.
                if (state == 1) {
                    observers.notifyObservers(1);
                } else if (state == 2) {
                    observers.notifyObservers(2);
                }
            }

            @Override
            public void track(String event, HashMap<String, String> map) {
                // Tracking events from the SDK go to the app's analytics unchanged.
                UserBehaviourHelper.onKVEvent(event, map);
            }
        };
        DeviceSdk.init(config);
        // Register right away only when the user has accepted the privacy agreement
        if (privacy) {
            DeviceSdk.deviceRegister(true);
        }
    }

    public static void registerDevice() {
        // Consent is re-read here, so a call made after the user accepts sends true even if init
        // skipped registration.
        DeviceSdk.deviceRegister(AppServiceHelper.hasAcceptAgreementIfNeed());
    }

    public static void registerObserver(DeviceObserver observer) {
        // Null is ignored here instead of reaching addObserver, which would throw.
        if (observer == null) {
            return;
        }
        observers.addObserver(observer);
    }
}
