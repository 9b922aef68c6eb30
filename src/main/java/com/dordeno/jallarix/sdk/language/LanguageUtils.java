package com.dordeno.jallarix.sdk.language;

import java.util.Locale;

/**
 * Names of template packages and asset paths.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** A path inside the app's assets (assets_android://...). */
    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith("assets_android://");
    }

    /** The package (file) name of a template id: 0x followed by 16 hex digits. */
    public static String getXytName(long templateId) {
        return String.format(Locale.US, "0x%016X", templateId);
    }

    /**
     * The language type (Windows language id) that template titles are keyed by: Simplified
     * Chinese for zh_CN, Traditional for other Chinese locales, English (0x0409) for languages
     * without an entry.
     */
    public static int getLanguageType(Locale locale) {
        if (locale == null) {
            return 0x0409;
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE.equals(locale) ? 0x0804 : 0x0404;
        }
        Integer type = LANGUAGE_TYPES.get(language);
        return type != null ? type : 0x0409;
    }

    private static final java.util.Map<String, Integer> LANGUAGE_TYPES = new java.util.HashMap<>();

    static {
        String[] languages = {"ar", "bg", "cs", "da", "de", "el", "en", "es", "fi", "fr", "he", "hu", "it", "ja",
                "ko", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sv", "th", "tr", "uk", "id", "vi", "hi", "ms"};
        int[] types = {0x0401, 0x0402, 0x0405, 0x0406, 0x0407, 0x0408, 0x0409, 0x0C0A, 0x040B, 0x040C, 0x040D,
                0x040E, 0x0410, 0x0411, 0x0412, 0x0413, 0x0414, 0x0415, 0x0416, 0x0418, 0x0419, 0x041B, 0x041D,
                0x041E, 0x041F, 0x0422, 0x0421, 0x042A, 0x0439, 0x043E};
        for (int i = 0; i < languages.length; i++) {
            LANGUAGE_TYPES.put(languages[i], types[i]);
        }
        LANGUAGE_TYPES.put("iw", LANGUAGE_TYPES.get("he"));
        LANGUAGE_TYPES.put("in", LANGUAGE_TYPES.get("id"));
    }
}
