/*
 * Settings provider that answers every lookup with an empty string, ignoring the resolver and
 * name.
 */
package com.dordeno.mobile.platform.identifier;

import android.content.ContentResolver;

public class BaseSettingsProvider implements SettingsProvider {
    @Override
    public String getSettingsString(ContentResolver contentResolver, String android_id) {
        return "";
    }

}
