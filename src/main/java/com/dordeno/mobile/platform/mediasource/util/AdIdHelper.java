/*
 * Supplies device identifiers for attribution: the advertising id from Google Play services, the
 * Android ID and its MD5 hash. Advertising info is fetched through IdentifierHook and cached only
 * once a usable value arrives, so failed lookups are retried on the next call. getAdId lets an id
 * from the settings model override the device value. All public methods are synchronized on the
 * class, so a slow lookup blocks the others.
 */
package com.dordeno.mobile.platform.mediasource.util;

import static android.provider.Settings.Secure.ANDROID_ID;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordeno.mobile.platform.identifier.IdentifierHook;
import com.dordeno.mobile.platform.viva_setting.VivaSettingModel;
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider;

public class AdIdHelper {
    /**
     * Stays null until a lookup returns an id not containing "unknown".
     */
    private static AdvertisingIdClient.Info advertisingInfo = null;

    private static String androidIdMd5;
    private static String cachedAdId = null;
    private static String imei = "";

    private static synchronized AdvertisingIdClient.Info getAdvertisingInfo(Context context) {
        if (advertisingInfo == null) {
            try {
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                if (status == ConnectionResult.SUCCESS) {
                    AdvertisingIdClient.Info adInfo = IdentifierHook.getAdvertisingIdInfo(context);
                    if (adInfo == null || adInfo.getId().toLowerCase().contains("unknown")) {
                        // Returning here leaves the cache null, so a later call tries again.
                        return advertisingInfo;
                    }
                    advertisingInfo = adInfo;
                }
            } catch (Throwable ns) {
                // Any throwable is printed and the cached value, possibly null, is returned.
                ns.printStackTrace();
            }
        }
        return advertisingInfo;
    }

    public static synchronized boolean isAdTrackingLimited(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingInfo(context);
        return info != null && info.isLimitAdTrackingEnabled();
    }

    public static synchronized String getAdId(Context context) {
        VivaSettingModel vivaSettingModel = VivaSettingProvider.getSettingModel(context);
        // A non-empty adid in the settings model wins and skips the device lookup.
        if (vivaSettingModel != null && vivaSettingModel.mediaSource != null && !TextUtils.isEmpty(vivaSettingModel.mediaSource.adid)) {
            return vivaSettingModel.mediaSource.adid;
        }

        AdvertisingIdClient.Info info = getAdvertisingInfo(context);
        // The all-zero id is returned as null, the same as having no info.
        if (info == null || "00000000-0000-0000-0000-000000000000".equals(info.getId())) {
            return null;
        }
        return info.getId();
    }


    public static synchronized String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = IdentifierHook.getSettingsString(context.getContentResolver(), ANDROID_ID);
        } catch (Throwable throwable) {
        }
        return androidId;
    }

    public static synchronized String getAndroidIdMd5(Context context) {
        // Computed once; on failure or an empty Android ID the empty string is cached, so later
        // calls never retry.
        if (androidIdMd5 == null) {
            try {
                String androidId = IdentifierHook.getSettingsString(context.getContentResolver(), ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    // Md5Helper gives uppercase hex, lowered here to 32 lowercase characters.
                    androidIdMd5 = Md5Helper.md5(androidId).toLowerCase();
                } else {
                    androidIdMd5 = "";
                }
            } catch (Throwable throwable) {
                androidIdMd5 = "";
            }
        }
        return androidIdMd5;
    }
}
