/*
 * Reads this app's version name and code from PackageManager and caches them in static fields for
 * later calls.
 */
package com.dordeno.mobile.platform.mediasource.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述：提供ApplicationVersion的接口支持
 */

public class AppVersion {
    /**
     * Null means not yet read, so a null name from the package is looked up again on each call.
     */
    private static String appVersionName = null;
    private static long appVersionCode = 0;

    /**
     * 获取应用的版本号name
     */
    public static String getAppVersionName(Context mContext) {
        if (appVersionName != null) {
            return appVersionName;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            // An empty name is cached and returned; a null name returns empty without being
            // cached.
            if (appVersionName == null || appVersionName.length() <= 0) {
                return "";
            }
        } catch (Exception ex) {
        }
        return appVersionName;
    }

    /**
     * 获取应用的版本号code
     */
    public static long getAppVersionCode(Context mContext) {
        // 0 doubles as the not-yet-read marker, so a real code of 0 is read again on every call.
        if (appVersionCode != 0) {
            return appVersionCode;
        }
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            if (appVersionCode <= 0) {
                return 0;
            }
        } catch (Exception ex) {
        }
        // After a failed lookup the cache is still 0, so 0 is returned.
        return appVersionCode;
    }
}
