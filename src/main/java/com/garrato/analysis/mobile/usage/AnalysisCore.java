/*
 * Singleton holding the analytics config and event worker for the process. init validates the
 * given config, copies it, restores the saved identity, sets up prefs, networking and the
 * database, then creates the EventProducer and marks the state inited. onKVEvent hands events to
 * that worker or buffers them until it exists, postEvent needs the inited state, and flush asks
 * the worker to report. updateAccount and setAllowCollectPrivacy change the shared config and may
 * run before init.
 */
package com.garrato.analysis.mobile.usage;

import android.app.Application;
import android.text.TextUtils;

import com.garrato.analysis.mobile.ub.core.DelayedEventQueue;
import com.garrato.analysis.mobile.ub.core.EventProducer;
import com.garrato.analysis.mobile.ub.core.EventRecord;
import com.garrato.analysis.mobile.ub.core.KakaNetwork;
import com.garrato.analysis.mobile.ub.db.DatabaseManager;
import com.garrato.analysis.mobile.ub.model.AnalysisData;
import com.garrato.analysis.mobile.ub.storage.AnalysisPrefs;
import com.garrato.analysis.mobile.ub.util.AppInfo;
import com.garrato.analysis.mobile.ub.util.Checks;
import com.garrato.analysis.mobile.ub.util.EventWhitelist;
import com.garrato.analysis.mobile.ub.util.KakaLog;
import com.dordeno.mobile.platform.fingerprint.DeviceFingerprint;

import java.util.HashMap;

public class AnalysisCore {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AnalysisCore instance = null;

    public static AnalysisCore getInstance() {
        if (null == instance) {
            synchronized (AnalysisCore.class) {
                if (null == instance) {
                    instance = new AnalysisCore();
                }
            }
        }
        return instance;
    }

    private AnalysisCore() {
    }

    /**
     * Final and filled in place; updateAccount may write it before init, which is why init keeps
     * an existing duid and auid.
     */
    private final InitConfig config = new InitConfig();
    private Application application;
    private EventProducer worker;
    private String sessionId;
    private long initTime;

    public static volatile InitState state = InitState.unInit;

    //只初始化一次
    public void init(Application application, InitConfig initConfig) {
        // These checks run before the state test, so even a repeat call validates its argument.
        Checks.checkNotEmpty(initConfig.aid);
        Checks.checkNotEmpty(initConfig.appKey);
        Checks.checkNotEmpty(initConfig.appName);
        Checks.checkNotEmpty(initConfig.channel);
        Checks.checkNotNull(initConfig.versionCode);

        // Any later call returns here, even while the first call is still in the initing state.
        if (state != InitState.unInit) {
            return;
        }

        state = InitState.initing;

        this.application = application;

        AppInfo.appContext = application.getApplicationContext();

        initTime = System.currentTimeMillis();
        // 初始化identity preference
        AnalysisPrefs.getInstance().init(application);

        config.aid = initConfig.aid;
        config.appKey = initConfig.appKey;
        config.appName = initConfig.appName;
        config.channel = initConfig.channel;
        config.versionCode = initConfig.versionCode;
        config.uploadEnabled = initConfig.uploadEnabled;

        // Keeps a duid set through updateAccount before init; else uses initConfig's; otherwise loads the stored one.
        if (config.duid == 0) {
            config.duid = initConfig.duid;
        }
        if (config.duid == 0) {
            config.duid = AnalysisPrefs.getInstance().getDuid();
        }

        // auid follows the same order as duid, with an empty string counting as unset.
        if (TextUtils.isEmpty(config.auid)) {
            config.auid = initConfig.auid;
        }
        if (TextUtils.isEmpty(config.auid)) {
            config.auid = AnalysisPrefs.getInstance().getAuid();
        }

        config.isAllowCollectPrivacy = initConfig.isAllowCollectPrivacy;

        KakaNetwork.register();

        DatabaseManager.getInstance().init(application);

        // worker is null until this line, and onKVEvent buffers events in DelayedEventQueue while
        // it is.
        worker = new EventProducer();

        KakaLog.debug("KakaAnalysis", "init cost = " + (System.currentTimeMillis() - initTime) + "ms");
        // Set last so postEvent drops data until every step above has finished.
        state = InitState.inited;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Overwrites both values, even with zero or empty ones, and persists them through
     * AnalysisPrefs.
     */
    public void updateAccount(String auid, long duid) {
        config.auid = auid;
        config.duid = duid;
        AnalysisPrefs.getInstance().saveIdentity(duid, auid);
    }

    public void setAllowCollectPrivacy(boolean isAllowCollectPrivacy) {
        config.isAllowCollectPrivacy = isAllowCollectPrivacy;
    }

    /**
     * Returns the live object, so changes made by callers affect later reads.
     */
    public InitConfig getConfig() {
        return config;
    }

    /**
     * An empty fingerprint returns null without caching, so a later call can still build the id.
     * Once built, the id is cached; for fingerprint "fp", appKey "k1" and initTime 1000 it is
     * "fp_k1_1000".
     */
    public String getSessionId() {
        String fingerprint = null;
        try {
            fingerprint = DeviceFingerprint.getFingerprint(application);
            if (TextUtils.isEmpty(fingerprint)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sessionId == null) {
            sessionId = fingerprint + "_" + config.appKey + "_" + initTime;
        }
        return sessionId;
    }

    public void onKVEvent(String event, HashMap<String, String> paramsMap) {
        // Events the whitelist contains are dropped without being recorded.
        if (EventWhitelist.contains(event)) {
            return;
        }

        EventRecord e = new EventRecord();
        e.eventName = event;
        if (paramsMap != null) {
            e.params.putAll(paramsMap);
        }

        if (worker != null) {
            // Buffered events are handed to the worker before the new one is enqueued.
            DelayedEventQueue.flushDelayed(worker);
            worker.enqueueEvent(e);
        } else {
            //未初始化时暂存事件
            DelayedEventQueue.addDelayed(e);
        }
    }

    public void postEvent(AnalysisData data) {
        if (state != InitState.inited) {
            return;
        }
        if (worker != null) {
            worker.postEventIfEnabled(data);
        }
    }

    /**
     * 立即触发上报
     */
    public void flush() {
        // Does nothing before init, since worker is still null.
        if (worker != null) {
            worker.scheduleReport(0);
        }
    }
}
