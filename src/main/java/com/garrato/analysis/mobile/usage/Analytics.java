/*
 * Static entry points that forward each call to the AnalysisCore singleton.
 */
package com.garrato.analysis.mobile.usage;

import android.app.Application;

import java.util.HashMap;

public class Analytics {

    public static boolean DEBUG = false;

    public static void init(Application application, InitConfig initConfig) {
        // DEBUG is set on every call, even when the core skips a repeat init.
        DEBUG = initConfig.debugMode;
        AnalysisCore.getInstance().init(application, initConfig);
    }

    /**
     * 切换账号时，需要调用此方法更新账号数据
     */
    public static void updateAccount(String auid, long duid) {
        // The core writes both values into its config and the saved identity.
        AnalysisCore.getInstance().updateAccount(auid, duid);
    }

    /**
     * kv事件统计
     */
    public static void onKVEvent(String event, HashMap<String, String> paramsMap) {
        AnalysisCore.getInstance().onKVEvent(event, paramsMap);
    }

    /**
     * 设置是否允许收集隐私数据
     */
    public static void setAllowCollectPrivacy(boolean isAllowCollectPrivacy) {
        AnalysisCore.getInstance().setAllowCollectPrivacy(isAllowCollectPrivacy);
    }

}
