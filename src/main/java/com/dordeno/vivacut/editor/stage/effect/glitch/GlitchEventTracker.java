/*
 * Sends glitch and effect analytics events as string key-value maps to UserBehaviourHelper, each
 * method building a fresh map under a fixed event name. Only the long-press report also forwards
 * its map to AppsflyerHelper and replaces null arguments with empty strings; the other methods
 * store their arguments as given.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.router.app.AppProxy;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public final class GlitchEventTracker {

    /**
     * Holds no state; every reporting method is static and needs no instance.
     */
    public static final GlitchEventTracker INSTANCE = new GlitchEventTracker();

    private GlitchEventTracker() {}

    /** 用法：
     * GlitchEventTracker.reportAddLongPress(duration, from, name, ttid) // 时长，来源，名称，TTID
     */
    public static final void reportAddLongPress(int duration,
                                               String from,
                                               String name,
                                               String ttid) {
        HashMap<String, String> event = new HashMap<>();
        // Duration is sent as its decimal text, e.g. 1500 becomes "1500".
        event.put("duration", String.valueOf(duration));
        event.put("from", from == null ? "" : from);
        event.put("name", name == null ? "" : name);
        event.put("TTID", ttid == null ? "" : ttid);
        UserBehaviourHelper.onKVEvent("VE_Glitch_Add_Long_Press", event);
        // The same map and event name go to AppsFlyer, using the application from AppHolder rather
        // than a caller context.
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Glitch_Add_Long_Press", event);
    }

    /** 用法：
     * GlitchEventTracker.reportAddClick(from, isPro) // 来源，是否Pro
     */
    public static final void reportAddClick(String from, boolean isPro) {
        HashMap<String, String> event = new HashMap<>();
        event.put("from", from);
        // This event uses key pro_or_not with yes or no, while the download events use Pro_or_not
        // with PRO or Not.
        event.put("pro_or_not", isPro ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("VE_Glitch_Add_Click", event);
    }

    /** 用法：
     * GlitchEventTracker.reportDelete(name, from, ttid) // 名称，入口，TTID
     */
    public static final void reportDelete(String name, String from, String ttid) {
        HashMap<String, String> event = new HashMap<>();
        event.put("name", name);
        event.put("from", from);
        event.put("TTID", ttid);
        // Project type is read from AppProxy when the event fires, not passed in by the caller.
        event.put("project_type", AppProxy.getProjectType());
        UserBehaviourHelper.onKVEvent("VE_Glitch_Delete", event);
    }

    /** 用法：
     * GlitchEventTracker.reportDownloadStart(name, isPro) // 名称，是否Pro
     */
    public static final void reportDownloadStart(String name, boolean isPro) {
        HashMap<String, String> event = new HashMap<>();
        event.put("name", name);
        // The success and failed reports use the same key and values for the Pro flag.
        event.put("Pro_or_not", isPro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent("VE_Effect_Download_Start", event);
    }

    /** 用法：
     * GlitchEventTracker.reportDownloadSuccess(name, isPro) // 名称，是否Pro
     */
    public static final void reportDownloadSuccess(String name, boolean isPro) {
        HashMap<String, String> event = new HashMap<>();
        event.put("name", name);
        event.put("Pro_or_not", isPro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent("VE_Effect_Download_Success", event);
    }

    /** 用法：
     * GlitchEventTracker.reportDownloadFailed(name, isPro, categoryName, error, errorUrl, errorHost)
     * // 名称，是否Pro，分类名，错误信息，错误地址，错误主机
     */
    public static final void reportDownloadFailed(String name,
                                                 boolean isPro,
                                                 String categoryName,
                                                 String error,
                                                 String errorUrl,
                                                 String errorHost) {
        // Error details are put in unchanged, so null arguments stay null in the map.
        HashMap<String, String> event = new HashMap<>();
        event.put("name", name);
        event.put("Pro_or_not", isPro ? "PRO" : "Not");
        event.put("category_name", categoryName);
        event.put("error", error);
        event.put("errorUrl", errorUrl);
        event.put("errorHost", errorHost);
        UserBehaviourHelper.onKVEvent("VE_Effect_Download_Failed", event);
    }

    /** 用法：
     * GlitchEventTracker.reportCategoryClick(category) // 分类名称
     */
    public static final void reportCategoryClick(String category) {
        HashMap<String, String> event = new HashMap<>();
        // The category goes under key name, the same key the download events use for a template
        // name.
        event.put("name", category);
        UserBehaviourHelper.onKVEvent("VE_Effect_Category_Click", event);
    }
}
