/*
 * Builds analytics events for transitions and filters and sends each one to
 * UserBehaviourHelper.onKVEvent as a map of string keys to string values. The click and apply
 * events are also sent to AppsflyerHelper, using the application from AppHolder. All methods are
 * static and share no state, and each call builds a new map. The download events send the pro flag
 * as "PRO"/"Not" under the key "Pro_or_not", while the apply event sends "yes"/"no" under
 * "PRO_or_Not", so anyone reading the data must match on the exact key and value for each event.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;

import java.util.HashMap;

public class TransitionAnalytics {

    /**
     * Writes the id in hex, so id 255 becomes "ff". It sends the caller's TTID string unchanged.
     */
    static void reportClick(long id, String ttid) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("name", Long.toHexString(id));
            map.put("TTID", ttid);
        } catch (Exception ignored) {
        }
        // The same map and event name go to both analytics sinks, so the two stay in step.
        UserBehaviourHelper.onKVEvent("VE_Transition_Click", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Transition_Click", map);
    }

    static void reportApply(long id, boolean allClips, boolean isPro) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("name", Long.toHexString(id));
            // Looks up the TTID from the template id. If the lookup throws, the error is swallowed
            // and TTID is left out, but "name" is already in the map and the event is still sent.
            map.put("TTID", TemplateManager.getInstance().getTemplateDirById(id));
        } catch (Exception ignored) {
        }
        // These puts sit outside the try, so both flags are recorded even when the TTID lookup
        // fails.
        map.put("apply_all", allClips ? "yes" : "no");
        map.put("PRO_or_Not", isPro ? "yes" : "no");
        UserBehaviourHelper.onKVEvent("VE_Transition_Apply", map);
        AppsflyerHelper.recordEvent(AppHolder.getApplication(), "VE_Transition_Apply", map);
    }

    public static void reportDownloadStart(String name, boolean pro) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent("VE_Transition_Download_Start", map);
    }

    /**
     * Sends the same payload as the download events, but the caller passes the event name as the
     * third argument.
     */
    public static void  logEvent(String name, boolean pro, String start) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent(start, map);
    }

    public static void reportDownloadSuccess(String name, boolean pro) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent("VE_Transition_Download_Success", map);
    }

    /**
     * Builds the same payload as logEvent. Only the parameter name differs.
     */
    public static void logKvEvent(String name, boolean pro, String eventType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourHelper.onKVEvent(eventType, map);
    }

    /**
     * The error fields are put in the map exactly as given, with no checks.
     */
    public static void reportDownloadFailed(String name, boolean pro, String error, String errorUrl, String errorHost) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        map.put("error", error);
        map.put("errorUrl", errorUrl);
        map.put("errorHost", errorHost);
        UserBehaviourHelper.onKVEvent("VE_Transition_Download_Failed", map);
    }

    /**
     * Uses the same payload shape as reportDownloadFailed, but under the filter event name.
     */
    public static void reportFilterDownloadFailed(String name, boolean pro, String error, String errorUrl, String errorHost) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("Pro_or_not", pro ? "PRO" : "Not");
        map.put("error", error);
        map.put("errorUrl", errorUrl);
        map.put("errorHost", errorHost);
        UserBehaviourHelper.onKVEvent("VE_Filter_Download_Failed", map);
    }

    /**
     * Only the category key is sent, with no pro flag.
     */
    public static void reportTransitionCategoryClick(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", key);
        UserBehaviourHelper.onKVEvent("VE_Transition_Category_Click", map);
    }

    public static void reportFilterCategoryClick(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", key);
        UserBehaviourHelper.onKVEvent("VE_Filter_Category_Click", map);
    }
}
