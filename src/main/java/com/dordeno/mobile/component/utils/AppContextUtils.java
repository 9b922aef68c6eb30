package com.dordeno.mobile.component.utils;

import android.content.Context;

/**
 * The application context, as held by {@link AppHolder}.
 */
public class AppContextUtils {

    public static Context getAppContext() {
        return AppHolder.getApplication() == null ? null : AppHolder.getApplication().getApplicationContext();
    }
}
