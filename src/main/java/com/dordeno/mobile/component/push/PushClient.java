package com.dordeno.mobile.component.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The push client. No push service SDK is part of this build, so no message arrives from outside; the
 * client keeps its settings and the device's registration (stored, and reported as an event) and hands
 * each message given to {@link #deliver} to the listener, outside the quiet window.
 */
public class PushClient {

    static final String PREFS_NAME = "push_client";

    private static PushConfig config;

    public static void init(Context context, PushConfig pushConfig) {
        config = pushConfig;
        report("Push_Client_Init", new HashMap<>());
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static void register(Context context, PushRegistration registration) {
        if (context == null || registration == null || TextUtils.isEmpty(registration.deviceId)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("product_id", registration.productId)
                .putString("app_key", registration.appKey)
                .putString("device_id", registration.deviceId)
                .putString("country", registration.countryCode)
                .putString("user_id", registration.userId);
        if (registration.tags != null) {
            editor.putString("tags", TextUtils.join(",", registration.tags));
        } else {
            editor.remove("tags");
        }
        editor.apply();
        HashMap<String, String> params = new HashMap<>();
        params.put("country", String.valueOf(registration.countryCode));
        params.put("has_user", String.valueOf(!TextUtils.isEmpty(registration.userId)));
        report("Push_Register", params);
    }

    /**
     * The stored device id of the last registration, null when none.
     */
    public static String getRegisteredDeviceId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("device_id", null);
    }

    /**
     * Hands a message to the listener; a message inside the quiet window is dropped.
     *
     * @return whether it was handed on
     */
    public static boolean deliver(Context context, int pushType, String payload) {
        PushConfig cfg = config;
        if (cfg == null || cfg.pushListener == null) {
            return false;
        }
        if (cfg.timeWindow != null && cfg.timeWindow.contains(Calendar.getInstance())) {
            return false;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(PushTypes.getTypeName(pushType)));
        report("Push_Message_Arrived", params);
        cfg.pushListener.onMessageReceived(context, pushType, payload);
        return true;
    }

    private static void report(String event, HashMap<String, String> params) {
        PushConfig cfg = config;
        if (cfg != null && cfg.eventReporter != null) {
            cfg.eventReporter.onEvent(event, params);
        }
    }
}
