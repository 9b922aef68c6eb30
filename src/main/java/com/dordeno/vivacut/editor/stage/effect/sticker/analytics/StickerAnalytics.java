/*
 * Reports sticker-panel user actions as key-value analytics events through one shared
 * EventTracker. Each track method builds a fresh HashMap and sends it to UserBehaviourHelper under
 * a fixed event name. trackAdd and trackSearch also pass the same map to AppsflyerHelper, along
 * with the application from AppHolder. Every method except trackEntrance turns a null string
 * argument into an empty string before storing it.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.analytics;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class StickerAnalytics {
    /**
     * Shared tracker. Callers use this instance because the no-argument constructor is private.
     */
    public static final EventTracker INSTANCE = new EventTracker(null);

    public static final class EventTracker {
        private EventTracker() {
        }

        /**
         * The marker argument is ignored, and INSTANCE is built through this constructor with
         * null.
         */
        public EventTracker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Unlike the other methods, the which value is stored as given, so a null argument puts a
         * null value into the map.
         */
        public final void trackEntrance(String which) {
            HashMap hashMap = new HashMap();
            hashMap.put("which", which);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Enterance", hashMap);
        }

        public final void trackAdd(String category, String ttid, boolean isPro) {
            String categoryValue;
            String ttidValue;
            HashMap hashMap = new HashMap();
            if (category == null) {
                categoryValue = "";
            } else {
                categoryValue = category;
            }
            hashMap.put("category", categoryValue);
            if (ttid == null) {
                ttidValue = "";
            } else {
                ttidValue = ttid;
            }
            hashMap.put("ttid", ttidValue);
            // isPro true gives "yes" and false gives "no".
            String proOrNot = "yes";
            if (!isPro) {
                proOrNot = "no";
            }
            hashMap.put("pro_or_not", proOrNot);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Add", hashMap);
            // The same map goes to both recorders, so they receive identical keys and values.
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Sticker_Add", hashMap);
        }

        public final void trackSearch(String text) {
            String textValue;
            HashMap hashMap = new HashMap();
            if (text == null) {
                textValue = "";
            } else {
                textValue = text;
            }
            hashMap.put("text", textValue);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Search", hashMap);
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Sticker_Search", hashMap);
        }

        public final void trackCategoryClick(String category) {
            String categoryValue;
            HashMap hashMap = new HashMap();
            if (category == null) {
                categoryValue = "";
            } else {
                categoryValue = category;
            }
            hashMap.put("category", categoryValue);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Category_Click", hashMap);
        }

        public final void trackDone(String ttid) {
            String ttidValue;
            HashMap hashMap = new HashMap();
            if (ttid == null) {
                ttidValue = "";
            } else {
                ttidValue = ttid;
            }
            // The key here is uppercase "TTID", while trackAdd uses "ttid", so the two events
            // carry the id under different keys.
            hashMap.put("TTID", ttidValue);
            UserBehaviourHelper.onKVEvent("VE_Sticker_Done", hashMap);
        }
    }
}
