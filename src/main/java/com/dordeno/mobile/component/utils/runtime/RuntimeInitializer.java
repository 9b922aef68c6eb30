package com.dordeno.mobile.component.utils.runtime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the runtime store of the application (run counter and other start facts), read by
 * {@link AppConstants} and {@link AppRuntime}. {@link com.dordeno.mobile.component.utils.AppHolder#init}
 * calls it once at start.
 */
public class RuntimeInitializer {

    static final String PREFS_NAME = "app_runtime";

    private static SharedPreferences prefs;

    public static void init(Application application) {
        if (application != null) {
            prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Null until {@link #init(Application)} has run.
     */
    static SharedPreferences prefs() {
        return prefs;
    }
}
