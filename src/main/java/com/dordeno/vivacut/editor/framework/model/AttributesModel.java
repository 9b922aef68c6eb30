/*
 * Holds attribute configuration parsed from JSON by Gson in DataUtils. aeLocalize maps a locale
 * key to a list of AttributeConfig. Each getter returns null when the map is empty or lacks the
 * key.
 */
package com.dordeno.vivacut.editor.framework.model;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AttributesModel {
    public long singleVideoDuration;
    public String dataType;
    public HashMap<String, List<AttributeConfig>> aeLocalize;

    public List<AttributeConfig> getAttributeConfig() {
        if (CollectionUtils.isMapEmpty(aeLocalize)) return null;
        return aeLocalize.get(getLocale());
    }

    public List<AttributeConfig> getZhAttributeConfig() {
        if (CollectionUtils.isMapEmpty(aeLocalize)) return null;
        return aeLocalize.get("zh-Hans");
    }

    /**
     * Only three keys come out: language zh with country CN gives "zh-Hans", zh with any other
     * country (for example zh_TW) gives "zh-Hant", and every other language gives "en".
     */
    private static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String lang = locale.getLanguage();
        if (TextUtils.equals(lang, "zh")) {
            return TextUtils.equals(country, "CN") ? "zh-Hans" : "zh-Hant";
        }
        return "en";
    }
}
