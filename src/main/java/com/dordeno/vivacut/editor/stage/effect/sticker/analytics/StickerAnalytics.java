package com.dordeno.vivacut.editor.stage.effect.sticker.analytics;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

/**
 * Groups the sticker-panel analytics events; callers reach them through the single INSTANCE.
 */
public final class StickerAnalytics {
    public static final EventTracker INSTANCE = new EventTracker(null);

    public static final class EventTracker {
        private EventTracker() {
        }

        /**
         * The Kotlin default-constructor marker is ignored; this only delegates to the private
         * constructor.
         */
        public EventTracker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The value is stored as given, without the null-to-empty mapping the other events apply.
         */
        public final void trackEntrance(String str) {
            HashMap hashMap = new HashMap();
            hashMap.put("which", str);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Enterance", hashMap);
        }

        /**
         * A null category or ttid is sent as an empty string, so every key is always present, and
         * the pro flag becomes "yes" or "no". The same map goes to both UserBehaviourHelper and
         * AppsflyerHelper.
         */
        public final void trackAdd(String str, String str2, boolean z) {
            String str3;
            String str4;
            HashMap hashMap = new HashMap();
            if (str == null) {
                str3 = "";
            } else {
                str3 = str;
            }
            hashMap.put("category", str3);
            if (str2 == null) {
                str4 = "";
            } else {
                str4 = str2;
            }
            hashMap.put("ttid", str4);
            String str5 = "yes";
            if (!z) {
                str5 = "no";
            }
            hashMap.put("pro_or_not", str5);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Add", hashMap);
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Sticker_Add", hashMap);
        }

        public final void trackSearch(String str) {
            String str2;
            HashMap hashMap = new HashMap();
            if (str == null) {
                str2 = "";
            } else {
                str2 = str;
            }
            hashMap.put("text", str2);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Search", hashMap);
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Sticker_Search", hashMap);
        }

        public final void trackCategoryClick(String str) {
            String str2;
            HashMap hashMap = new HashMap();
            if (str == null) {
                str2 = "";
            } else {
                str2 = str;
            }
            hashMap.put("category", str2);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Category_Click", hashMap);
        }

        /**
         * This event uses the uppercase key "TTID", while trackAdd uses "ttid".
         */
        public final void trackDone(String str) {
            String str2;
            HashMap hashMap = new HashMap();
            if (str == null) {
                str2 = "";
            } else {
                str2 = str;
            }
            hashMap.put("TTID", str2);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Done", hashMap);
        }
    }
}
