package com.dordeno.mobile.component.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Whether a screen draws under the status bar and so needs its content moved below it.
 */
public class SystemUiUtils {

    @SuppressWarnings("deprecation")
    public static boolean needFitSystemUi(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
    }
}
