package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

/**
 * Hands out a {@link SharedPrefs} over the named file. Callers reach it under several names
 * (newInstance, create, getPrefs, getSharedPrefs); all read and write the same file for the same name.
 */
public final class SharedPrefFactory {

    private SharedPrefFactory() {
    }

    public static SharedPrefs newInstance(Context context, String name) {
        Context app = context.getApplicationContext();
        return new SharedPrefs(app != null ? app : context, name);
    }

    public static SharedPrefs create(Context context, String name) {
        return newInstance(context, name);
    }

    public static SharedPrefs getPrefs(Context context, String name) {
        return newInstance(context, name);
    }

    public static SharedPrefs getSharedPrefs(Context context, String name) {
        return newInstance(context, name);
    }
}
