/*
 * Keeps editor settings in one preference file, "editor_shareprf", behind a lazily created
 * singleton. Every typed getter and setter passes straight through to the shared SharedPrefs, and
 * saveProjectExportState writes two keys that record whether an export is running and which
 * project it was for.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class EditorPreferences {
    private SharedPrefs prefs;
    /**
     * Holds the one instance. getInstance is synchronized, so it is created at most once even when
     * called from several threads.
     */
    private static volatile EditorPreferences instance = null;

    public static synchronized EditorPreferences getInstance() {
        if (instance == null) {
            instance = new EditorPreferences();
        }
        return instance;
    }

    /**
     * The application held by AppHolder must already exist when getInstance is first called,
     * because the preference file is opened from its context.
     */
    private EditorPreferences() {
        prefs = SharedPrefFactory.newInstance(AppHolder.getApplication().getApplicationContext(), "editor_shareprf");
    }

    public void setInt(String key, int value) {
        prefs.setInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.setLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.setBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs.setString(key, value);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The flag and the path are two separate writes, so a reader may see one updated and not yet
     * the other.
     */
    public void saveProjectExportState(String projectPath, boolean inExporting) {
        getInstance()
                .setBoolean("pref_prj_exp_started_flag", inExporting);
        getInstance()
                .setString("pref_prj_exp_path_lasttime", projectPath);
    }
}
