/*
 * Lazily reads and caches two device identifiers, prefixing each non-empty value with a bracketed
 * tag. Both getters are synchronized. A failed or empty read caches nothing, so the next call
 * tries again.
 */
package com.garrato.analysis.mobile.ub.util;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.identifier.IdentifierHook;

public class DeviceIds {
    public static String adId;
    public static String androidId;

    public static synchronized String getAdId() {
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }

        AdvertisingIdClient.Info info = null;
        try {
            info = IdentifierHook.getAdvertisingIdInfo(HttpCoreApi.getContext());
        } catch (NoClassDefFoundError | Exception ignored) {
        }
        if (info != null) {
            adId = info.getId();
        }

        if (!TextUtils.isEmpty(adId)) {
            // The prefix is added once, since later calls return the cached, already tagged value.
            adId = "[AdId]" + adId;
        }

        return adId;
    }

    public static synchronized String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        try {
            androidId = IdentifierHook.getSettingsString(HttpCoreApi.getContext().getContentResolver(), "android_id");
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(androidId)) {
            androidId = "[AndroidId]" + androidId;
        }
        return androidId;
    }
}
