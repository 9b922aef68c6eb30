package com.dordeno.mobile.component.utils.runtime;

import android.content.SharedPreferences;

/**
 * Facts of the application's runs, kept in the runtime store, and the base of its web pages.
 */
public class AppConstants {

    static final String KEY_APP_RUN_TIMES = "app_run_times";

    /**
     * Host and root of the application's web pages (agreements, privacy, GDPR).
     */
    public static final String WEB_BASE_URL = "http://h5.example/web";

    /**
     * Adds count to the number of times the application has started; does nothing before
     * {@link RuntimeInitializer#init}.
     */
    public static void increaseAppRunTimes(int count) {
        SharedPreferences prefs = RuntimeInitializer.prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt(KEY_APP_RUN_TIMES, prefs.getInt(KEY_APP_RUN_TIMES, 0) + count).apply();
    }

    /**
     * The number of starts recorded, 0 before {@link RuntimeInitializer#init}.
     */
    public static int getAppRunTimes() {
        SharedPreferences prefs = RuntimeInitializer.prefs();
        return prefs == null ? 0 : prefs.getInt(KEY_APP_RUN_TIMES, 0);
    }

    /**
     * @param path the page's path, starting with "/"
     */
    public static String getWebUrl(String path) {
        return WEB_BASE_URL + path;
    }
}
