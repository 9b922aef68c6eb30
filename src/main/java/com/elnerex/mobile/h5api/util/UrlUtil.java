package com.elnerex.mobile.h5api.util;

import android.net.Uri;
import android.text.TextUtils;

public final class UrlUtil {
    private UrlUtil() {
    }

    /**
     * The parsed url, or null for an empty or unparsable one.
     */
    public static Uri parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The url with its scheme in lower case (the form WebView and the rules compare).
     */
    public static Uri processUri(Uri uri) {
        return uri == null ? null : uri.normalizeScheme();
    }
}
