/*
 * Reads and writes three boolean launch flags in the "launch_share_pref" preference file, opening
 * a fresh SharedPrefs from the factory on every call. When the application is not yet available,
 * each getter returns a fixed answer without touching storage, and each setter does nothing. Each
 * setter only moves its flag one way, from the default to the other state.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

public class LaunchPreferences {

    private static final String LAUNCH_FILE_NAME = "launch_share_pref";
    private static final String PREF_IS_FIRST_LAUNCH = "first_launch";
    private static final String MMKV_PREF_IS_VIP = "mmkv_event_isvip_flag";
    private static final String PREF_DEFAULT_FLAG = "";

    public static boolean isFirstLaunch() {
        if (AppHolder.getApplication() == null) {
            // With no application yet, the launch is reported as a first launch.
            return true;
        }
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .getBoolean(PREF_IS_FIRST_LAUNCH, true);
    }

    /**
     * Once written, isFirstLaunch returns false on later calls.
     */
    public static void setFirstLaunchDone() {
        if (AppHolder.getApplication() == null) {
            return;
        }
        SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .setBoolean(PREF_IS_FIRST_LAUNCH, false);
    }

    public static boolean isVipFlagSet() {
        if (AppHolder.getApplication() == null) {
            // Reports unset when the application is not available.
            return false;
        }
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .getBoolean(MMKV_PREF_IS_VIP, false);
    }

    public static void setVipFlag() {
        if (AppHolder.getApplication() == null) {
            return;
        }
        SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .setBoolean(MMKV_PREF_IS_VIP, true);
    }

    /**
     * Reports unset when the application is not available.
     */
    public static boolean isDefaultFlagSet() {
        if (AppHolder.getApplication() == null) {
            return false;
        }
        return SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .getBoolean(PREF_DEFAULT_FLAG, false);
    }

    public static void setDefaultFlag() {
        if (AppHolder.getApplication() == null) {
            return;
        }
        SharedPrefFactory.newInstance(AppHolder.getApplication(), LAUNCH_FILE_NAME)
                .setBoolean(PREF_DEFAULT_FLAG, true);
    }
}
