package com.dordeno.mobile.platform.template.title;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import jallarix.engine.base.QStyle;

/**
 * The title of a template when its stored title has none for the wanted language.
 */
public final class TitleParser {

    /** English, the language every template names itself in. */
    private static final int LANGUAGE_ENGLISH = 0x0409;

    private TitleParser() {
    }

    /**
     * The template file's own name in the language, else its English name; else the stored
     * title's English entry, or the stored title itself when it is no JSON.
     */
    public static String parseTitle(String filePath, String title, int languageType) {
        String name = null;
        if (!TextUtils.isEmpty(filePath)) {
            QStyle style = new QStyle();
            if (style.create(filePath, null, 1) == 0) {
                name = style.getTemplateName(languageType);
                if (TextUtils.isEmpty(name)) {
                    name = style.getTemplateName(LANGUAGE_ENGLISH);
                }
            }
            style.destroy();
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        try {
            return new JSONObject(title).optString(String.valueOf(LANGUAGE_ENGLISH));
        } catch (JSONException e) {
            return title;
        }
    }
}
