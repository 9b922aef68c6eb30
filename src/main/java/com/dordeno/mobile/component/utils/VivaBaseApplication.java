package com.dordeno.mobile.component.utils;

import android.app.Application;

/**
 * The running application for the modules' code, as stored by {@link AppHolder#init(Application)}.
 */
public class VivaBaseApplication {

    public static Application getIns() {
        return AppHolder.getApplication();
    }

    public static Application getInstance() {
        return AppHolder.getApplication();
    }
}
