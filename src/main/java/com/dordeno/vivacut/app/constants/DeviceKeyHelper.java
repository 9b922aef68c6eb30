/*
 * Prepends RouteConfig's base web URL to the key, with no separator.
 */
package com.dordeno.vivacut.app.constants;

import com.dordeno.vivacut.device.RouteConfig;

public class DeviceKeyHelper {
    public static final String prefixWithDeviceId(String key) {
        return RouteConfig.getBaseWebUrl() + key;
    }
}
