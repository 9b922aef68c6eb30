// Stand-in for Play Core `com.google.android.play.core.splitcompat.SplitCompat`. This build ships one
// unsplit APK, so there are no split APKs to add to the class loader: installing succeeds with nothing to do.
package com.google.android.play.core.splitcompat;

import android.app.Activity;
import android.content.Context;

public class SplitCompat {
    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return true;
    }

    public static boolean installActivity(Activity activity) {
        return true;
    }
}
