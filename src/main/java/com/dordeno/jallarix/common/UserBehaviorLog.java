package com.dordeno.jallarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.garrato.analysis.mobile.usage.Analytics;
import com.garrato.analysis.mobile.usage.InitConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's behaviour log: every event goes, with the common parameters and the A/B test tags, to
 * the Kaka analysis SDK ({@link Analytics}, which queues and uploads it) when that channel is enabled, and to
 * the global event listener. The SDK starts from the "kaka_config" {@link InitConfig} handed to
 * {@link #setInitParam} once its channel is enabled (at once, or later through {@link #setEnableConfig}).
 */
public class UserBehaviorLog {

    private static final String TAG = "UserBehaviorLog";
    public static final String KEY_KAKA_CONFIG = "kaka_config";

    private static Application application;
    private static HashMap<String, Object> initParams;
    private static EnableConfig enableConfig = new EnableConfig(false);
    private static boolean kakaStarted;
    private static boolean debugMode;
    private static boolean loggerDebug;
    private static final HashMap<String, String> commonMap = new HashMap<>();
    private static ABTestListener abTestListener;
    private static OnBehaviorEventListener behaviorEventListener;

    public static synchronized void setInitParam(Application app, HashMap<String, Object> params, EnableConfig config) {
        application = app;
        initParams = params;
        if (config != null) {
            enableConfig = config;
        }
        startKakaIfEnabled();
    }

    public static synchronized void setEnableConfig(EnableConfig config) {
        if (config == null) {
            return;
        }
        enableConfig = config;
        startKakaIfEnabled();
    }

    private static void startKakaIfEnabled() {
        if (kakaStarted || application == null || initParams == null || !enableConfig.enableKakaAnalysis) {
            return;
        }
        Object config = initParams.get(KEY_KAKA_CONFIG);
        if (config instanceof InitConfig) {
            ((InitConfig) config).debugMode = debugMode;
            Analytics.init(application, (InitConfig) config);
            kakaStarted = true;
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Analytics.DEBUG = debug;
    }

    /**
     * Writes each recorded event to the log as well.
     */
    public static void setLoggerDebug(boolean debug) {
        loggerDebug = debug;
    }

    public static void setAllowCollectPrivacy(boolean allow) {
        Analytics.setAllowCollectPrivacy(allow);
    }

    public static void updateAccount(String auid, long duid) {
        Analytics.updateAccount(auid, duid);
    }

    public static void setAbTestListener(ABTestListener listener) {
        abTestListener = listener;
    }

    public static void setOnBehaviorEventListener(OnBehaviorEventListener listener) {
        behaviorEventListener = listener;
    }

    /**
     * Parameters added to every later event; an event's own value of a key wins.
     */
    public static void addCommonMap(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        synchronized (commonMap) {
            commonMap.putAll(params);
        }
    }

    public static void onKVEvent(Context context, String event, HashMap<String, String> params) {
        onKVEvent(event, params);
    }

    public static void onKVEvent(String event, HashMap<String, String> params) {
        record(event, params);
    }

    /**
     * Events of the back-end monitors; recorded as any other.
     */
    public static void onAliEvent(String event, HashMap<String, String> params) {
        record(event, params);
    }

    public static void onResume(Activity activity) {
        if (loggerDebug && activity != null) {
            Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (loggerDebug && activity != null) {
            Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
        }
    }

    /**
     * No Firebase analytics instance runs in this build, so there is no id to give.
     */
    public static String getFirebaseId() {
        return null;
    }

    private static void record(String event, HashMap<String, String> params) {
        if (event == null || event.isEmpty()) {
            return;
        }
        HashMap<String, String> data;
        synchronized (commonMap) {
            data = new HashMap<>(commonMap);
        }
        if (params != null) {
            data.putAll(params);
        }
        ABTestListener ab = abTestListener;
        if (ab != null && ab.getABTestValue() != null) {
            data.put(ab.getABTestKey(), ab.getABTestValue());
        }
        if (loggerDebug) {
            Log.d(TAG, event + " " + data);
        }
        if (enableConfig.enableKakaAnalysis && kakaStarted) {
            Analytics.onKVEvent(event, data);
        }
        OnBehaviorEventListener listener = behaviorEventListener;
        if (listener != null) {
            listener.onEvent(event, (Map) data);
        }
    }
}
