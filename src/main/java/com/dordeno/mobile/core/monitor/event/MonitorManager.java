package com.dordeno.mobile.core.monitor.event;

import java.util.HashMap;

/**
 * Health monitor of the application's key flows (purchase, export, login): each outcome is reported as a
 * key-value event to the listener the application sets at start, which hands it to the behaviour log.
 * Nothing is reported before a listener is set.
 */
public class MonitorManager {

    public static final String EVENT_PURCHASE = "Dev_Monitor_Purchase";
    public static final String EVENT_EXPORT = "Dev_Monitor_Export";
    public static final String EVENT_LOGIN = "Dev_Monitor_Login";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_FAIL = "fail";

    public interface KVEventListener {
        void onKVEvent(String eventId, HashMap<String, String> params);
    }

    private static volatile KVEventListener eventListener;

    public static void setEventListener(KVEventListener listener) {
        eventListener = listener;
    }

    static void report(String eventId, String result, String code, String message) {
        KVEventListener listener = eventListener;
        if (listener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("result", result);
        if (code != null) {
            params.put("code", code);
        }
        if (message != null) {
            params.put("message", message);
        }
        listener.onKVEvent(eventId, params);
    }

    public static class PurchaseMonitor {
        public static void onPurchaseSuccess() {
            report(EVENT_PURCHASE, RESULT_SUCCESS, null, null);
        }

        public static void onPurchaseCancel() {
            report(EVENT_PURCHASE, RESULT_CANCEL, null, null);
        }

        public static void onPurchaseFail(int code, String item) {
            report(EVENT_PURCHASE, RESULT_FAIL, String.valueOf(code), item);
        }
    }

    public static class ExportMonitor {
        public static void onExportSucceed() {
            report(EVENT_EXPORT, RESULT_SUCCESS, null, null);
        }

        public static void onExportCancel() {
            report(EVENT_EXPORT, RESULT_CANCEL, null, null);
        }

        public static void onExportFailed(int code, String message) {
            report(EVENT_EXPORT, RESULT_FAIL, String.valueOf(code), message);
        }
    }

    /**
     * Login outcomes.
     */
    public static class Reporter {
        public static void reportSuccess() {
            report(EVENT_LOGIN, RESULT_SUCCESS, null, null);
        }

        public static void reportFailure(long code, String message) {
            report(EVENT_LOGIN, RESULT_FAIL, String.valueOf(code), message);
        }
    }
}
