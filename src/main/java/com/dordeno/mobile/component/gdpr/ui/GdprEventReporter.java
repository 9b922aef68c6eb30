/*
 * Forwards GDPR consent-screen events to the statistics listener held by GdprConfig, each as a
 * key-value event with its own fixed name. Every method reads the listener afresh and returns
 * without action when it is null, so events raised before a listener is set are dropped, not
 * queued. Only the web view error event carries data: a single "error" entry built from the
 * exception.
 */
package com.dordeno.mobile.component.gdpr.ui;

import com.dordeno.mobile.component.gdpr.GdprStatisticsListener;
import com.dordeno.mobile.component.gdpr.GdprConfig;

import java.util.HashMap;

class GdprEventReporter {
    static void reportDisplay() {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            statisticsListener.onKVEvent("GDPR_display", new HashMap<String, String>());
        }
    }

    static void reportAgreeClick() {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            statisticsListener.onKVEvent("GDPR_agrees_to_click", new HashMap<String, String>());
        }
    }

    static void reportRefuseClick() {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            statisticsListener.onKVEvent("GDPR_refuses_to_click", new HashMap<String, String>());
        }
    }

    static void reportRemovePermissionClick() {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            statisticsListener.onKVEvent("GDPR_removal_permission_click", new HashMap<String, String>());
        }
    }

    static void reportDeleteDataClick() {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            statisticsListener.onKVEvent("GDPR_delete_data_click", new HashMap<String, String>());
        }
    }

    static void reportWebViewError(Exception e) {
        GdprStatisticsListener statisticsListener = GdprConfig.getStatisticsListener();
        if (statisticsListener != null) {
            // Only the top stack frame is used; with an empty trace callFunc stays null, so the
            // text ends in ",null", and a null message likewise gives "Msg:null".
            StackTraceElement[] stack = e.getStackTrace();
            String callFunc = null;
            if (stack != null && stack.length > 0) {
                callFunc = stack[0].toString();
            }

            HashMap<String, String> map = new HashMap<>();
            // For example, an IOException with message "timeout" yields
            // "java.io.IOException,Msg:timeout," followed by the first frame's toString.
            map.put("error", e.getClass().getName() + ",Msg:" + e.getMessage() + "," + callFunc);
            statisticsListener.onKVEvent("GDPR_web_view_error", map);
        }
    }
}
