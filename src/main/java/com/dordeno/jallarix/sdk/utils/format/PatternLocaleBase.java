/*
 * Base for formatters; it keeps a pattern and a locale as package-visible fields set in the
 * constructor.
 */
package com.dordeno.jallarix.sdk.utils.format;

import java.util.Locale;

public abstract class PatternLocaleBase {

    String pattern;
    Locale locale;


    public PatternLocaleBase(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }
}
