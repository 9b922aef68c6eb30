/*
 * Reads the app's version name and version code from the PackageManager once and caches each in a
 * static field. The application comes from AppHolder. A null name or a zero code counts as "not
 * cached yet", so those lookups are retried on the next call.
 */
package com.dordeno.mobile.component.utils;

public class AppVersion {
    private static String versionName;

    private static long versionCode;

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        try {
            versionName = AppHolder.getApplication().getPackageManager().getPackageInfo(AppHolder.getApplication().getPackageName(),0).versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            } else {
                return "";
            }
        } catch (Exception e) {
            // Only reached while the field is still null, so a failed lookup returns null.
            return versionName;
        }
    }

    public static long getVersionCode() {
        if (versionCode != 0) {
            return versionCode;
        }
        try {
            versionCode = AppHolder.getApplication().getPackageManager().getPackageInfo(AppHolder.getApplication().getPackageName(),0).versionCode;
            if (versionCode > 0) {
                return versionCode;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // The assignment is the last step in the try block, so the field is still 0 here and a
            // failed lookup returns 0.
            return versionCode;
        }
    }

}
