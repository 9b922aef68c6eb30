/*
 * Builds a cache file name from a url by joining the url's MD5 with the text after its last dot,
 * reached through the static COMPANION.
 */
package com.dordeno.vivacut.giphy.util;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.Md5Utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileNameUtils {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * An empty url gives "", and a url without any dot is returned unchanged. Example:
         * "a/b.gif" gives md5("a/b.gif") + ".gif". The suffix is taken after the last dot anywhere
         * in the url, so a dot inside a query string decides the extension.
         */
        public final String toMd5FileName(String url) {
            // A null url throws here, before the emptiness check is reached.
            Intrinsics.checkParameterIsNotNull(url, "url");
            String text = url;
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            if (!StringsKt.contains(text, ".", false)) {
                return url;
            }
            String dot = ".";
            if (StringsKt.lastIndexOf(text, dot, StringsKt.getLastIndex(text), false) + 1 > url.length()) {
                return url;
            }
            // Example: "x." gives an empty suffix, so the resulting name ends in a dot.
            String substring = url.substring(StringsKt.lastIndexOf(text, dot, StringsKt.getLastIndex(text), false) + 1);
            Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.String).substring(startIndex)");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Md5Utils.md5(url));
            stringBuilder.append(".");
            stringBuilder.append(substring);
            return stringBuilder.toString();
        }
    }
}
