package com.dordeno.mobile.component.ubweb;

import android.app.Application;

/** No-op entry points; every method intentionally does nothing. */
public class UbWebBootstrap {

    /**
     * All arguments, including a null app, are ignored.
     */
    public static void initAsync(Application app) {
    }

    public static void initWithKey(Application app, String key, int econfig) {
    }

    public static void release(Application app) {
    }
}
