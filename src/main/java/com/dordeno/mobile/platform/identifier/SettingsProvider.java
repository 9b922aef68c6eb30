/*
 * Supplies a value for a settings name; IdentifierHook uses it only for android_id.
 */
package com.dordeno.mobile.platform.identifier;

import android.content.ContentResolver;

public interface SettingsProvider {
    String getSettingsString(ContentResolver contentResolver, String android_id);
}
