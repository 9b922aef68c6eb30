/*
 * Wraps one private SharedPreferences file in a lazily created singleton. initialize must run
 * before any value is stored. Until then, getters return the given default and writes do nothing.
 * Every public method is synchronized on the instance.
 */
package com.dordeno.jallarix.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static volatile PreferenceStore instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private boolean initialized;

    private PreferenceStore() {
        initialized = false;
    }

    public static synchronized PreferenceStore getInstance() {
        if (null == instance) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Always returns true, even when no preferences were loaded. Repeated calls do nothing after
     * the first successful load.
     */
    public synchronized boolean initialize(Context context) {
        loadPreferences(context);
        return true;
    }

    private void loadPreferences(Context context) {
        if (null == preferences && !initialized) {
            //get sharedpreference from application context
            preferences = context.getApplicationContext().getSharedPreferences(
                    "ve_config_sp", Context.MODE_PRIVATE
            );
            if (null != preferences) {
                editor = preferences.edit();
                initialized = true;
            }
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        if (null == preferences) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key instead. commit writes synchronously, and its boolean result is
     * ignored.
     */
    public synchronized void putString(String key, String value) {
        if (null == preferences || null == key)
            return;

        if (null == value) {
            remove(key);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        if (null == preferences || null == key)
            return defaultValue;

        return preferences.getLong(key, defaultValue);
    }

    /**
     * Uses the editor kept since initialization rather than a new one.
     */
    public synchronized void putLong(String key, long value) {
        if (null == preferences || null == key)
            return;

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A null key is not checked here; it is passed straight to the editor.
     */
    public synchronized void remove(String key) {
        if (null == preferences || null == editor)
            return;

        editor.remove(key);
        editor.commit();
    }

}
