/*
 * Holds one lazily created instance that writes the app's version code to shared preferences. One
 * key is written by saveInstallVersion and another by saveCurrentVersion. Both take the code from
 * PackageManager through getAppVersionCode, which gives 0 when the lookup fails. The preferences
 * handle is opened from HttpCoreApi's context while the singleton is being constructed.
 */
package com.dordeno.mobile.platform.device.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

/**
 * Persists the app version code seen at install and on the latest run, in the
 * "DordeNoDeviceNewInstall" preferences.
 */
public class AppVersionStore {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static AppVersionStore sInstance;

    public static AppVersionStore getInstance() {
        if (sInstance == null) {
            synchronized (AppVersionStore.class) {
                if (sInstance == null) {
                    sInstance = new AppVersionStore();
                }
            }
        }
        return sInstance;
    }

    private AppVersionStore() {
    }

    /**
     * This field initializer runs as part of the private constructor, so the context is read on
     * the first getInstance call.
     */
    private final SharedPrefs prefs = SharedPrefFactory.newInstance(HttpCoreApi.getContext(), "DordeNoDeviceNewInstall");

    public void saveInstallVersion() {
        long versionCode = getAppVersionCode();
        prefs.setLong("install_version", versionCode);
    }

    /**
     * Checks that the key is present, not its value, so a stored 0 still counts as saved.
     */
    public boolean hasInstallVersion() {
        return prefs.contains("install_version");
    }

    public void saveCurrentVersion() {
        long versionCode = getAppVersionCode();
        prefs.setLong("current_version", versionCode);
    }

    public long getCurrentVersion() {
        // Returns 0 when saveCurrentVersion has never run.
        return prefs.getLong("current_version", 0);
    }

    /**
     * Reads the int versionCode of this package. A non-positive code, a failed lookup or a null
     * context (its NullPointerException is caught) all give 0.
     */
    public static long getAppVersionCode() {
        Context context = HttpCoreApi.getContext();
        long versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            if (versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }
}
