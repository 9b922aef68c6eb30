package com.dordeno.jallarix.sdk.utils;

import android.content.Context;

/**
 * The application context the SDK's asset and file helpers use off the main thread.
 */
public final class SdkAppContext {
    private static Context context;

    private SdkAppContext() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
