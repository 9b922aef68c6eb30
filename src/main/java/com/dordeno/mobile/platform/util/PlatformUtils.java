package com.dordeno.mobile.platform.util;

import android.content.Context;

/**
 * Holds the application context given to the HTTP core at init.
 */
public class PlatformUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
