/*
 * Reads the SIM card's country code from the telephony service, upper-cases it and keeps it in a
 * static field that later calls return directly.
 */
package com.dordeno.mobile.platform.route.country;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dordeno.mobile.platform.util.LogUtil;

public class SimCountryUtil {

    private static String simCountryCode;

    public static String getCountryCode(Context context) {
        if (simCountryCode != null) {
            return simCountryCode;
        }
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getSimCountryIso() != null) {
                simCountryCode = telephonyManager.getSimCountryIso().toUpperCase();
            }
        }
        // No context or no SIM value caches an empty string for all later calls.
        if (simCountryCode == null) {
            simCountryCode = "";
        }
        // 将 İ 统一替换为 I
        else if (simCountryCode.contains("İ")) {
            // Default-locale toUpperCase turns a lowercase i into İ in Turkish locales.
            simCountryCode = simCountryCode.replace("İ", "I");
        }
        LogUtil.d("SimUtil", "simCountryCode=" + simCountryCode);
        return simCountryCode;
    }
}
