/*
 * Sends intro-screen analytics events to both the in-app behaviour log and AppsFlyer with the same
 * key-value map, recording the entry source and the media source.
 */
package com.dordeno.vivacut.iap.front;

import android.content.Context;

import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;
import java.util.Map;

public final class ProIntroTracker {
    public static final ProIntroTracker INSTANCE = new ProIntroTracker();

    private ProIntroTracker() {
    }
    /**
     * Logs Subscription_Tips_Btn_Click with SKU_id, from and media_source; the cast is valid
     * because the map is built as a HashMap.
     */
    public static final void trackPurchaseClick(Context context,String fromValue, String skuId){
        final String eventId = "Subscription_Tips_Btn_Click";
        String mediaSourceName = null;
        String vipMediaSource = AppServiceHelper.getMediaSourceName();
        Map<String, String> eventData;
        eventData = new HashMap();

        eventData.put("SKU_id", skuId);
        eventData.put("from", fromValue);
        // A missing media source is sent as an empty string, so the key is always present.
        if (vipMediaSource != null) {
            mediaSourceName = vipMediaSource;
        } else {
            mediaSourceName = "";
        }
        eventData.put("media_source", mediaSourceName);
        UserBehaviourHelper.onKVEvent(eventId,(HashMap) eventData);
        AppsflyerHelper.recordEvent(context, eventId, eventData);
    }

    /**
     * Uses the same media_source rule as trackPurchaseClick, under the Subscription_Tips_Enter
     * event.
     */
    public static final void trackEnter(Context context, String fromValue){
        HashMap<String,String> map = new HashMap<>();
        map.put("from", fromValue);
        String vipMediaSource = AppServiceHelper.getMediaSourceName();
        map.put("media_source", vipMediaSource == null ? "" : vipMediaSource);
        UserBehaviourHelper.onKVEvent("Subscription_Tips_Enter", map);
        AppsflyerHelper.recordEvent(context, "Subscription_Tips_Enter", map);
    }
}
