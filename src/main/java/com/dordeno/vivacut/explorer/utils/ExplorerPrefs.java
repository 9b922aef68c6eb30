/*
 * Keeps integer settings for the explorer in a preference store named explorer_pref. The store is
 * reached through a lazily built singleton whose preferences come from ExplorerManager's context.
 */
package com.dordeno.vivacut.explorer.utils;

import android.content.Context;
import com.dordeno.vivacut.explorer.ExplorerManager;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

/**
 * Explorer模块相关的SharedPrefs，全局单例
 */
public class ExplorerPrefs {
    private SharedPrefs prefs;
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ExplorerPrefs instance;

    private ExplorerPrefs() {
        Context context = ExplorerManager.getInstance().getContext();
        // If there is no context at first access, prefs stays null for good: setInt then drops
        // writes and getInt returns def.
        if (context != null) {
            prefs = SharedPrefFactory.newInstance(context, "explorer_pref");
        }
    }

    public static ExplorerPrefs getInstance() {
        if (instance == null) {
            synchronized (ExplorerPrefs.class) {
                if (instance == null) {
                    instance = new ExplorerPrefs();
                }
            }
        }
        return instance;
    }

    public void setInt(String key, int value) {
        if (prefs != null) {
            prefs.setInt(key, value);
        }
    }

    public int getInt(String key, int def) {
        if (prefs != null) {
            return prefs.getInt(key, def);
        }
        return def;
    }
}
