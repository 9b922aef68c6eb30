/*
 * Sends sticker download analytics. Start, success and fail events are each built as a key-value
 * map of source, category and sticker id, then passed to UserBehaviourHelper.onKVEvent under a
 * fixed event name. The fail event also carries the error text, url and host.
 */
package com.dordeno.vivacut.giphy.util;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class StickerEventTracker {
    public static final Companion TRACKER = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void trackDownloadStart(String from, String categoryName, String stickerId) {
            // The map starts with "from", then category and id are added; null values are stored
            // as given, since HashMap accepts them.
            HashMap params = MapsKt.hashMapOf(TuplesKt.to("from", from));
            params.put("category_name", categoryName);
            params.put("sticker_id", stickerId);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Download_Start", params);
        }

        public final void trackDownloadSuccess(String from, String categoryName, String stickerId) {
            HashMap params = MapsKt.hashMapOf(TuplesKt.to("from", from));
            params.put("category_name", categoryName);
            params.put("sticker_id", stickerId);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Download_Success", params);
        }

        /**
         * Default-argument bridge: bit 16 of i, the fifth parameter, sets errorUrl to null, and
         * bit 32, the sixth, sets errorHost to null, before the full method is called. Example: i
         * = 48 nulls both.
         */
        public static /* synthetic */ void trackDownloadFail$default(Companion companion, String from, String categoryName, String stickerId, String error, String errorUrl, String errorHost, int i, Object obj) {
            if ((i & 16) != 0) {
                errorUrl = null;
            }
            if ((i & 32) != 0) {
                errorHost = null;
            }
            companion.trackDownloadFail(from, categoryName, stickerId, error, errorUrl, errorHost);
        }

        public final void trackDownloadFail(String from, String categoryName, String stickerId, String error, String errorUrl, String errorHost) {
            // errorUrl and errorHost are always put, so the event carries both keys even when
            // their values are null.
            HashMap params = new HashMap();
            params.put("from", from);
            params.put("category_name", categoryName);
            params.put("sticker_id", stickerId);
            params.put("error", error);
            params.put("errorUrl", errorUrl);
            params.put("errorHost", errorHost);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Download_Fail", params);
        }
    }
}
