/*
 * Gives each install a stable identifier: the first call reads it from shared preferences, or
 * creates a prefixed random UUID and saves it, and later calls return the value held in the static
 * field.
 */
package com.dordeno.mobile.platform.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import java.util.UUID;

public class DeviceFingerprint {
    private static volatile String fingerprint;

    public static String getFingerprint(Context context) {
        if (TextUtils.isEmpty(fingerprint)) {
            // Inside the lock the value is read again from preferences, so a new UUID is made only
            // when nothing non-empty is stored.
            synchronized (DeviceFingerprint.class) {
                SharedPrefs sharedPrefs = SharedPrefFactory.newInstance(context, "xy_fingerprint");
                fingerprint = sharedPrefs.getString("finger_print", null);
                if (TextUtils.isEmpty(fingerprint)) {
                    fingerprint = "[A2]" + UUID.randomUUID().toString();
                    sharedPrefs.putString("finger_print", fingerprint);
                }
            }
        }
        return fingerprint;
    }
}
