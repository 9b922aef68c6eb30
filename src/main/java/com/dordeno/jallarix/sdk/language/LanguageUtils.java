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
}
