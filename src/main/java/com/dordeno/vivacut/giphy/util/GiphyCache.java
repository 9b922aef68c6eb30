/*
 * Works out where sticker files are cached: a dot-prefixed ".giphy" folder under the storage path
 * returned for "Templates". It also rewrites urls that carry a "?cid" query to one normalized
 * string. Every method is reached through the static COMPANION.
 */
package com.dordeno.vivacut.giphy.util;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.StorageInfoManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.io.File;

public final class GiphyCache {
    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getDirPath() {
            StringBuilder stringBuilder = new StringBuilder();
            // StorageInfoManager supplies the base folder, so the cache sits wherever its
            // "Templates" path points.
            stringBuilder.append(StorageInfoManager.getInstance().getStoragePath("Templates"));
            stringBuilder.append(File.separator);
            stringBuilder.append(".giphy");
            return stringBuilder.toString();
        }

        /**
         * Joins the directory path and fileName with File.separator; it only builds a string and
         * does not create the directory.
         */
        public final String getFilePath(String fileName) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getDirPath());
            stringBuilder.append(File.separator);
            stringBuilder.append(fileName);
            return stringBuilder.toString();
        }

        /**
         * A null or empty url gives "". Only urls containing both "?cid" and "media" change:
         * everything from the first "?cid" onward is cut, then each "media" followed by one digit
         * becomes "media".
         */
        public final String cleanGiphyUrl(String url) {
            if (url != null) {
                CharSequence text = url;
                if (TextUtils.isEmpty(text)) {
                    return "";
                }
                if (StringsKt.contains(text, "?cid", false) && StringsKt.contains(text, "media", false)) {
                    CharSequence substring = url.substring(0, StringsKt.indexOf(text, "?cid", 0, false));
                    Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                    // Example: "media2.x/y.gif?cid=9" is cut to "media2.x/y.gif", then becomes
                    // "media.x/y.gif".
                    return new Regex("media\\d").replace(substring, "media");
                }
                return url;
            }
            return "";
        }
    }
}
