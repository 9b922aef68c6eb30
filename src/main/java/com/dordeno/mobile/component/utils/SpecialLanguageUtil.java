package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * A string in English whatever the device language, for names that go to the event log.
 */
public class SpecialLanguageUtil {

    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        try {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(Locale.ENGLISH);
            return context.createConfigurationContext(config).getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
