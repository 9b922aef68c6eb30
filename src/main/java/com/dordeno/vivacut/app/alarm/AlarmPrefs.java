/*
 * Lazily created singleton over a SharedPrefs store named "Alarm_PreferencesSetting", giving the
 * alarm code boolean and string getters and setters by key.
 */
package com.dordeno.vivacut.app.alarm;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class AlarmPrefs {
    private SharedPrefs prefs;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AlarmPrefs instance;

    private AlarmPrefs() {
        // Uses the application context from AppHolder, not any caller's context, so the store does
        // not hold an activity.
        prefs = SharedPrefFactory.newInstance(
                AppHolder.getApplication().getApplicationContext(),
                "Alarm_PreferencesSetting");
    }

    public static AlarmPrefs getInstance() {
        if (null == instance) {
            synchronized (AlarmPrefs.class) {
                if (null == instance) {
                    instance = new AlarmPrefs();
                }
            }
        }
        return instance;
    }

    public void setBoolean(String key, boolean data) {
        prefs.setBoolean(key, data);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setString(String key, String data) {
        prefs.setString(key, data);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


}
