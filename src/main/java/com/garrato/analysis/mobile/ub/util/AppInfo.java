/*
 * Caches app facts read through a static application context, which must be set before any getter
 * runs, and formats event timestamps. Package name, version name, version code and the UTDevice id
 * are read once and kept. Screen size is read fresh on each call.
 */
package com.garrato.analysis.mobile.ub.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ta.utdid2.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppInfo {
    public static Context appContext;
    private static int versionCode = -1;
    private static String utdid;
    private static String packageName;
    private static String versionName;
    /**
     * Pattern gives 24-hour time to the second in the default time zone; formatTime reuses this
     * formatter and Date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static Date date = new Date();

    public static String getUtdid() {
        if (utdid == null) {
            utdid = UTDevice.getUtdid(appContext);
            KakaLog.debug("DeviceUtils", "utdid=" + utdid);
            // A result equal to this fixed string is discarded and the cache reset to null, so the
            // caller gets null and the next call asks again.
            if ("ffffffffffffffffffffffff".equals(utdid)) {
                utdid = null;
            }
        }
        return utdid;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = appContext.getPackageName();
        }
        return packageName;
    }

    public static String getVersionName() {
        // A null or empty name is re-read on each call; a failed lookup returns 0.0.0 without
        // caching it.
        if (!TextUtils.isEmpty(versionName)) return versionName;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }
        return versionName;
    }

    public static int getVersionCode() {
        // Only positive codes count as cached, so a stored -2 from a failed lookup, or a real 0,
        // is retried on the next call.
        if (versionCode > 0) return versionCode;
        try {
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -2;
        }
        return versionCode;
    }

    public static String formatTime(long timestamp) {
        date.setTime(timestamp);
        return dateFormat.format(date);
    }
}
