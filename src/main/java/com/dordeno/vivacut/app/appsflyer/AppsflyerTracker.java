/*
 * Builds one key-value event per AppsFlyer callback result and logs it through
 * UserBehaviorLog.onKVEvent. Each method fills a new string map, and AppsflyerHelper's conversion
 * listener is what calls them.
 */
package com.dordeno.vivacut.app.appsflyer;

import android.text.TextUtils;

import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerTracker {

    /**
     * Both "from" and "af_status" carry afStatus. Null or empty fields are sent as "none", so the
     * event always has the same keys.
     */
    public static void trackNewUserFrom(AppsflyerUserInfo userInfo, long initCost, long callbackCost) {
        if (userInfo == null) return;

        HashMap<String, String> properties = new HashMap<>();
        properties.put("from", valueOrDefault(userInfo.afStatus, "none"));
        properties.put("af_status", valueOrDefault(userInfo.afStatus, "none"));
        properties.put("isFirst", valueOrDefault(userInfo.isFirstLaunch, "none"));
        // 是否获取到af媒体来源
        properties.put("af_media_source", valueOrDefault(userInfo.mediaSource, "none"));
        // 是否拿到广告落地参数
        properties.put("af_campaign", valueOrDefault(userInfo.campaign, "none"));
        properties.put("af_keywords", valueOrDefault(userInfo.keywords, "none"));
        properties.put("af_is_fb", valueOrDefault(userInfo.isFb, "none"));
        properties.put("af_fb_campaign_id", valueOrDefault(userInfo.fbCampaignId, "none"));
        properties.put("af_fb_adset", valueOrDefault(userInfo.fbAdset, "none"));
        properties.put("af_fb_adset_id", valueOrDefault(userInfo.fbAdsetId, "none"));
        properties.put("af_fb_ad_id", valueOrDefault(userInfo.fbAdId, "none"));
        properties.put("initCost", String.valueOf(initCost));
        properties.put("callbackCost", String.valueOf(callbackCost));
        // Compares the two timings. For example, initCost 300 and callbackCost 250 give "true",
        // while 300 and 900 give "false".
        properties.put("missing", String.valueOf(callbackCost <= initCost));
        UserBehaviorLog.onKVEvent("New_User_From", properties);
    }


    private static String valueOrDefault(String src, String def) {
        return TextUtils.isEmpty(src) ? def : src;
    }

    public static void trackDataLoadedTime(long cost) {
        HashMap<String, String> properties = new HashMap<>();
        // Integer division gives whole seconds: 1999 ms is sent as "1", and anything under 1000 ms
        // as "0".
        properties.put("timeConsume", String.valueOf(cost / 1000));
        UserBehaviorLog.onKVEvent("Dev_Event_Appsflyer_DataLoaded_Time", properties);
    }

    public static void trackDataFailed(String errorMsg) {
        HashMap<String, String> properties = new HashMap<>();
        // The message goes in as received; HashMap accepts a null value here.
        properties.put("msg", errorMsg);
        UserBehaviorLog.onKVEvent("Dev_Event_AF_Data_Failed", properties);
    }

    public static void trackOpenAttribution(Map<String, String> attributionData) {
        // Copies the SDK map into a new HashMap; a null map produces an event with no properties.
        HashMap<String, String> properties = attributionData != null ? new HashMap<>(attributionData) : new HashMap<>();
        UserBehaviorLog.onKVEvent("Dev_Event_AF_OpenAttribution", properties);
    }

    public static void trackAttributionFailed(String errorMsg) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("msg", errorMsg);
        UserBehaviorLog.onKVEvent("Dev_Event_AF_OpenAttribution_Fail", properties);
    }
}
