package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource lookups that tolerate a missing id.
 */
public class ResourceUtils {

    /**
     * The string, "" for a null context or an unknown id.
     */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
