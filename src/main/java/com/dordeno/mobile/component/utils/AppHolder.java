/*
 * Keeps the Application in a static field for code that has no Context, and forwards one-time
 * setup to RuntimeInitializer and DisplayConfig.
 */
package com.dordeno.mobile.component.utils;

import android.app.Application;

import com.dordeno.mobile.component.utils.runtime.RuntimeInitializer;

public class AppHolder {
    private static Application application;

    /**
     * Stores the application before RuntimeInitializer.init runs, so getApplication already
     * returns it during that call; before init it returns null.
     */
    public static void init(Application application) {
        AppHolder.application = application;
        RuntimeInitializer.init(application);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Another name of {@link #getApplication()}.
     */
    public static Application getIns() {
        return application;
    }

    public static void initModule(int designH) {
        DisplayConfig.init(designH);
    }
}
