package com.dordeno.mobile.component.miss_component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Checks the installed package against what it was built with. An app bundle installed without its
 * splits (side-loaded base APK) has the "com.android.vending.splits.required" flag in its manifest
 * meta-data but no split APKs; its components from the splits can't be found then.
 */
public class DefaultComponentChecker implements ComponentChecker {

    static final String META_SPLITS_REQUIRED = "com.android.vending.splits.required";

    private final Context context;

    public DefaultComponentChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A component class is missing when the installed package does not declare it.
     */
    @Override
    public boolean isMissing(Class<?> aClass) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, aClass), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Whether the package needs splits that are not installed.
     */
    public boolean isMissingRequiredSplits() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            boolean required = meta != null && meta.getBoolean(META_SPLITS_REQUIRED, false);
            if (!required) {
                return false;
            }
            String[] splits = info.splitNames;
            return splits == null || splits.length == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When required splits are missing, opens the given warning screen (which sends the user to the
     * store) and returns true, so the caller stops its start; else returns false and does nothing.
     */
    public boolean handleMissingSplits(Class<? extends Activity> warningActivity) {
        if (!isMissingRequiredSplits()) {
            return false;
        }
        if (warningActivity != null && !isMissing(warningActivity)) {
            Intent intent = new Intent(context, warningActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
