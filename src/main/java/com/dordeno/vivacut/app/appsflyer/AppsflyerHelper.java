/*
 * Starts the AppsFlyer SDK once per process and turns its conversion data into a static
 * AppsflyerUserInfo that the organic checks read. initAppsFlyerSdk stamps the start time and
 * measures init cost, then the SDK calls the listener on its own schedule. On success the listener
 * logs timing, stores the user info, notifies EditorRouter and sets dataLoaded before sending the
 * new-user report. Until conversion data arrives, isOrganic answers true and isNoneOrganicTictok
 * answers false.
 */
package com.dordeno.vivacut.app.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.jallarix.common.LogUtilsV2;

import java.util.Map;

public class AppsflyerHelper {

    /**
     * Milliseconds spent in the three SDK calls; stays 0 if init never ran or threw before the
     * measurement.
     */
    private static long initCost;
    /**
     * Also the run-once guard: any value above 0 makes later initAppsFlyerSdk calls do nothing.
     */
    private static long initStartTime;
    /**
     * Set after the first success callback and never reset; volatile because the SDK callback
     * thread writes it and other threads read it.
     */
    private static volatile boolean dataLoaded;
    //判断用户信息是否已设置好
    public static volatile boolean customerUserIdSet;

    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        // Becomes true once New_User_From is sent; after that, the failure and attribution
        // callbacks stop logging.
        private volatile boolean handled;
        @Override
        public void onConversionDataSuccess(final Map<String, Object> map) {
            // Measured from the init stamp, so it includes the time spent inside init itself.
            long callbackCost = System.currentTimeMillis() - initStartTime;
            AppsflyerTracker.trackDataLoadedTime(callbackCost);
            // Stored before EditorRouter is told, so isOrganic already sees the new data. A null
            // map leaves userInfo null, so EditorRouter gets false and dataLoaded is still set,
            // but no report is sent.
            userInfo = buildUserInfo(map);
            EditorRouter.onDataLoaded(!isOrganic());
            dataLoaded = true;
            if (userInfo != null) {
                if (isNoneOrganicTictok()) {
                    AppServiceHelper.onTicTokMediaSrcReady(map);
                }
            } else {
                return;
            }

            // Each success callback repeats the steps above, but this check sends New_User_From at
            // most once per process.
            if (handled) return;
            handled = true;
            AppsflyerTracker.trackNewUserFrom(userInfo, initCost, callbackCost);
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            // Failures are logged only until the one new-user report has gone out.
            if (handled) return;
            AppsflyerTracker.trackDataFailed(errorMessage);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (handled) return;
            AppsflyerTracker.trackOpenAttribution(map);
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (handled) return;
            AppsflyerTracker.trackAttributionFailed(errorMessage);
        }
    };

    public static void initAppsFlyerSdk(Application application) {
        LogUtilsV2.i("GDPR  initAppFlyerSdk run");
        // A null application or an earlier run skips everything. The start time stays set even if
        // a call below throws, so a failed init is not retried.
        if (application != null && initStartTime <= 0) {
            initStartTime = System.currentTimeMillis();
            String appsflyerKey = "YOUR_APPSFLYER_DEV_KEY";
            try {
                // The listener is handed to the SDK before startTracking runs.
                AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, application.getApplicationContext());
                AppsFlyerLib.getInstance().registerConversionListener(application, conversionListener);
                AppsFlyerLib.getInstance().startTracking(application);
                initCost = System.currentTimeMillis() - initStartTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty customerId wins over the device id; if both are empty, nothing is set. SDK
     * exceptions are printed, not rethrown.
     */
    public static void setCustomerUserId(String devicdId, String customerId) {
        try {
            if (!TextUtils.isEmpty(customerId)) {
                AppsFlyerLib.getInstance().setCustomerUserId(customerId);
            } else if(!TextUtils.isEmpty(devicdId)){
                AppsFlyerLib.getInstance().setCustomerUserId(devicdId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently on a null context or empty event id; eventValue is passed on as given, even
     * null, and any SDK exception is swallowed.
     */
    public static void recordEvent(Context context, String eventId, Map<String, Object> eventValue) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValue);
        } catch (Exception e) {
        }
    }

    /**
     * Missing keys become "" rather than null, which the tracker then reports as "none"; keywords,
     * isFb and fbAdId are not filled here.
     */
    private static AppsflyerUserInfo buildUserInfo(Map<String, Object> map) {
        if (map == null) return null;
        AppsflyerUserInfo info = new AppsflyerUserInfo();
        info.afStatus = map.get("af_status") != null ? map.get("af_status").toString() : "";
        info.isFirstLaunch = map.get("is_first_launch") != null ? map.get("is_first_launch").toString() : "";
        info.mediaSource = map.get("media_source") != null ? map.get("media_source").toString() : "";
        info.campaign = map.get("campaign") != null ? map.get("campaign").toString() : "";
        info.fbCampaignId = map.get("campaign_id") != null ? map.get("campaign_id").toString() : "";
        info.fbAdset = map.get("adset") != null ? map.get("adset").toString() : "";
        info.fbAdsetId = map.get("adset_id") != null ? map.get("adset_id").toString() : "";
        return info;
    }

    public static String getAppsFlyerDeviceId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static void markCustomerUserIdSet() {
        customerUserIdSet = true;
    }

    /**
     * Null until the first success callback, then replaced on each later one.
     */
    private static AppsflyerUserInfo userInfo;

    /**
     * Case-sensitive: "Organic" gives true and "organic" gives false, while a null or empty status
     * counts as organic.
     */
    public static boolean isOrganic() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.afStatus)) {
            return "Organic".equals(userInfo.afStatus);
        } else {
            return true;
        }
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * True only when the status is present and not "Organic" in any case, and the media source
     * matches the fixed value ignoring case. For example, "Non-organic" with a different source
     * gives false.
     */
    public static Boolean isNoneOrganicTictok() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.afStatus)) {
            boolean noneOrganic = !"Organic".equalsIgnoreCase(userInfo.afStatus);
            return noneOrganic && "bytedanceglobal_int".equalsIgnoreCase(userInfo.mediaSource);
        } else {
            return false;
        }
    }
}
