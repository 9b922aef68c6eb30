/*
 * Keeps one private SharedPreferences file, opened once in the constructor. Reads fall back to the
 * caller's default. Each setter, remove and clear opens its own editor, so two setters in a row
 * make two separate commits rather than one batch.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store over the platform's SharedPreferences; each write is applied at once.
 */
public class SharedPrefs {
    private final SharedPreferences sp;

    SharedPrefs(Context context, String name) {
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Same as setString; both names write under the same key.
     */
    public void putString(String key, String value) {
        setString(key, value);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Empties the whole named file, including keys written by other instances over the same name.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
