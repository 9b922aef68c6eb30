package com.dordeno.mobile.component.utils;

import com.dordeno.mobile.component.utils.locale.LocaleUtils;

import java.util.Locale;

/**
 * The device's language.
 */
public class LanguageUtils {

    /**
     * Language and country, e.g. "en_US".
     */
    public static String getLanguage() {
        return LocaleUtils.getDefaultLocale();
    }

    /**
     * Same as {@link #getLanguage()}; the first two letters are the language.
     */
    public static String getLocalLanguage() {
        String language = LocaleUtils.formatLocale(Locale.getDefault());
        return language.length() < 2 ? "en" : language;
    }
}
