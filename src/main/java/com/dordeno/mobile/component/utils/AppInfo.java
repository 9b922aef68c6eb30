package com.dordeno.mobile.component.utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class AppInfo {

    /**
     * The version name, "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
