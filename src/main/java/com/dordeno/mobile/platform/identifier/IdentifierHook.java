/*
 * Routes settings reads, emulator checks and advertising-ID lookups through replaceable static
 * providers. Reads of "android_id" go only to the settings provider, which starts unset, so they
 * return an empty string until setSettingsProvider is called. Other setting names go straight to
 * Settings.Secure. Emulator checks and ad-ID lookups use DefaultAdIdProvider unless it is
 * replaced. Each call logs at error level while debugEnabled stays at its initial true.
 */
package com.dordeno.mobile.platform.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class IdentifierHook {
    private static SettingsProvider settingsProvider;
    private static AdIdProvider adIdProvider = new DefaultAdIdProvider();

    public static boolean debugEnabled = true;

    public static void setSettingsProvider(SettingsProvider settingsProvider) {
        IdentifierHook.settingsProvider = settingsProvider;
    }

    public static void setAdIdProvider(AdIdProvider adIdProvider) {
        IdentifierHook.adIdProvider = adIdProvider;
    }

    public static String getSettingsString(ContentResolver contentResolver, String name) {
        if (!"android_id".equals(name)) {
            return Settings.Secure.getString(contentResolver, name);
        } else {
            String androidId = "";
            HookLogger.log("MacHook", "getTestAndroidId getTestAndroidId getTestAndroidId");
            // A provider that returns null passes that null on to the caller.
            if (settingsProvider != null) {
                androidId = settingsProvider.getSettingsString(contentResolver, name);
            }
            return androidId;
        }
    }

    public static boolean isEmulator(Context context) {
        boolean isHackEmulator = false;
        HookLogger.log("MacHook", "isHackEmulator");
        // If the provider is set to null, the check answers false without detecting anything.
        if (adIdProvider != null) {
            isHackEmulator = adIdProvider.isEmulator(context);
        }
        return isHackEmulator;
    }


    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        HookLogger.log("MacHook", "getHackAdvertisingIdInfo");
        if (adIdProvider != null) {
            return adIdProvider.getAdvertisingIdInfo(context);
        }
        // With no provider, falls back to the Play services call directly.
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }

    static class HookLogger {
        static void log(String tag, String msg) {
            if (debugEnabled) {
                // Log.e is used for plain trace messages, so they show at error priority.
                Log.e(tag, msg);
            }
        }
    }

}
