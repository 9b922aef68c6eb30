package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

/**
 * Hands out a {@link SharedPrefs} over the named file.
 */
public final class SharedPrefFactory {

    private SharedPrefFactory() {
    }

    public static SharedPrefs newInstance(Context context, String name) {
        Context app = context.getApplicationContext();
        return new SharedPrefs(app != null ? app : context, name);
    }
}
