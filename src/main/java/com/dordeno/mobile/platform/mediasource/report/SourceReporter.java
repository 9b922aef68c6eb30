/*
 * Turns attribution, install and deep-link outcomes into named analytics events, each a map of
 * string values handed to one process-wide AttributionListener. The listener must be set through
 * setReporter first; until then every report method returns without sending anything. State is
 * static, so the one-time guard for the AF new-user event lasts for the whole process. Several
 * events carry costTime, the milliseconds elapsed since MediaSourceManager.getStartTime().
 */
package com.dordeno.mobile.platform.mediasource.report;

import android.text.TextUtils;

import com.dordeno.mobile.platform.mediasource.AttributionListener;
import com.dordeno.mobile.platform.mediasource.MediaSourceManager;
import com.dordeno.mobile.platform.mediasource.install.InstallInfo;
import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.mediasource.model.From;

import java.util.HashMap;
import java.util.Map;

public class SourceReporter {
    private static AttributionListener reporter;
    /**
     * Set once the AF new-user event has been sent; later calls are ignored even when they carry
     * different data.
     */
    private static boolean afReported = false;
    private static boolean reportedFlag = false;

    public static void setReporter(AttributionListener reporter) {
        SourceReporter.reporter = reporter;
    }

    public static void reportAfNewUser(Map<String, Object> conversionsData) {
        if (conversionsData == null) {
            return;
        }
        if (afReported) {
            return;
        }
        if (reporter == null) {
            return;
        }

        // The guard is set before the copy, so a map whose entries are all filtered out still uses
        // up the single send.
        afReported = true;
        HashMap<String, String> events = new HashMap<>();
        // Keeps only entries with a non-empty key and a non-null value, converting each value with
        // String.valueOf, so an Integer 3 becomes "3".
        for (String key : conversionsData.keySet()) {
            if (!TextUtils.isEmpty(key) && conversionsData.get(key) != null) {
                events.put(key, String.valueOf(conversionsData.get(key)));
            }
        }
        reporter.onEvent("User_Source_AF_New_User_From", events);
    }

    public static void reportInstallLaunch(InstallInfo installInfo) {
        if (installInfo == null || reporter == null) {
            return;
        }

        HashMap<String, String> events = new HashMap<>();
        events.put("installTime", String.valueOf(installInfo.installTime));
        // String.valueOf turns a null version name into the text "null" rather than leaving the
        // entry out.
        events.put("installVersionName", String.valueOf(installInfo.installVersionName));
        events.put("installVersionCode", String.valueOf(installInfo.installVersionCode));
        // Only first-install and upgrade launches produce an event; NormalLaunch and UnKnown send
        // nothing.
        if (installInfo.launchType == InstallInfo.LaunchType.FirstInstallLaunch) {
            reporter.onEvent("User_Source_New_Install", events);
        } else if (installInfo.launchType == InstallInfo.LaunchType.UpgradeLaunch) {
            reporter.onEvent("User_Source_Upgrade_Launch", events);
        }
    }

    public static void reportDeepLinkReferer(String referer, ShareLinkParams shareLinkParams) {
        if (reporter == null) {
            return;
        }
        // HashMap accepts null values, so a null referer or null link fields are put in as nulls.
        HashMap<String, String> events = new HashMap<>();
        events.put("referer", referer);
        // Without link params only the referer is sent.
        if (shareLinkParams != null) {
            events.put("mediaSource", shareLinkParams.mediaSource);
            events.put("appName", shareLinkParams.appName);
            events.put("domain", shareLinkParams.domain);
            events.put("campaign", shareLinkParams.campaign);
            events.put("adset", shareLinkParams.adset);
            events.put("ad", shareLinkParams.ad);
            events.put("extra", shareLinkParams.extra);
        }
        reporter.onEvent("Dev_Restore_Referer", events);
    }

    /**
     * Shortcut for a first attempt, reporting a retry count of 0.
     */
    public static void reportOriginalInfo(boolean success, From type, String origin) {
        reportOriginalInfoWithRetry(success, type, origin, 0);
    }

    public static void reportOriginalInfoWithRetry(boolean success, From type, String origin, int retry) {
        if (reporter == null) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        events.put("result", String.valueOf(success));
        // type must not be null, since name() is called on it.
        events.put("type", type.name());
        // An empty or null origin is sent as "unknow".
        events.put("origin", TextUtils.isEmpty(origin) ? "unknow" : origin);
        events.put("retryCount", retry + "");
        events.put("costTime", (System.currentTimeMillis() - MediaSourceManager.getStartTime()) + "");
        reporter.onEvent("User_Source_Original_Info", events);
    }

    public static void reportDeeplinkInfo(boolean success, String uploadSource, String origin, Throwable throwable) {
        if (reporter == null) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        events.put("result", String.valueOf(success));
        // An empty or null upload source is sent as the text "null", while origin on the next line
        // goes in unchanged.
        events.put("upload_source", TextUtils.isEmpty(uploadSource) ? "null" : uploadSource);
        events.put("origin", origin);
        if (throwable != null) {
            // The error text joins the exception's simple class name and its message, for example
            // IOException-timeout; a null message appears as "null".
            events.put("errorMsg", throwable.getClass().getSimpleName() + "-" + throwable.getMessage());
        }
        events.put("costTime", (System.currentTimeMillis() - MediaSourceManager.getStartTime()) + "");
        reporter.onEvent("User_Source_Deeplink_Info", events);
    }

    public static void reportReturnInfo(AttributionResult attributionResult) {
        if (reporter == null) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        // attributionResult and its attribution must be non-null, because both are dereferenced
        // before any check.
        events.put("type", String.valueOf(attributionResult.getAttribution().getMediaSourceType()));
        events.put("media_source_name", attributionResult.getAttribution().getMediaSourceName());
        events.put("from", attributionResult.getFrom().name());
        events.put("origin", attributionResult.getOrigin());
        // Deep-link config fields are added only when a config is present; vcmId goes through
        // String.valueOf.
        if (attributionResult.getDeepLinkConfigVO() != null) {
            events.put("vcmId", String.valueOf(attributionResult.getDeepLinkConfigVO().vcmId));
            events.put("todoCode", attributionResult.getDeepLinkConfigVO().todocode);
            events.put("todoContent", attributionResult.getDeepLinkConfigVO().todocontent);
            events.put("extraStr", attributionResult.getDeepLinkConfigVO().extra);
        }
        reporter.onEvent("User_Source_Return_Info", events);
    }

    public static void reportCacheData(String cache, int type) {
        if (reporter == null) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        events.put("cache", cache);
        events.put("type", type + "");
        events.put("costTime", (System.currentTimeMillis() - MediaSourceManager.getStartTime()) + "");
        reporter.onEvent("User_Source_Cache_Data", events);
    }

    /**
     * Sends the media source name in use next to the one from the result; both arguments must be
     * non-null.
     */
    public static void reportAttributionDiff(Attribution attribution, Attribution resultAttribution) {
        if (reporter == null) {
            return;
        }
        HashMap<String, String> events = new HashMap<>();
        events.put("mediaSourceNameUse", attribution.getMediaSourceName());
        events.put("mediaSourceName", resultAttribution.getMediaSourceName());
        reporter.onEvent("User_Source_Diff_Attribution", events);
    }
}
