package com.dordeno.mobile.component.template.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app version at which the bundled templates were last installed.
 */
public class LocalVersionStore {

    static final String PREFS_NAME = "xyt_local_version";
    static final String KEY_VERSION = "local_version";

    private final SharedPreferences prefs;

    public LocalVersionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** -1 when the bundled templates were never installed */
    public long getSavedVersion() {
        return prefs.getLong(KEY_VERSION, -1L);
    }

    public void saveVersion(long version) {
        prefs.edit().putLong(KEY_VERSION, version).apply();
    }
}
