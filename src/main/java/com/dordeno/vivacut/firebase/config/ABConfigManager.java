/*
 * Singleton that reads A/B configuration values, checking an in-memory local map first and falling
 * back to Firebase Remote Config. init sets the fetch cache interval (600 seconds in debug,
 * otherwise 3600), applies settings to the remote config and starts a fetch. fetchConfig activates
 * the fetched values on success and reports the outcome as an analytics event either way. The
 * typed getters share one shape: a non-null local entry wins and is converted to the requested
 * type, otherwise the remote value is used, and a neutral default is returned when the remote
 * config cannot be obtained.
 */
package com.dordeno.vivacut.firebase.config;

import android.app.Application;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;
import java.util.Map;

public class ABConfigManager {

    private static final String TAG = "a";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ABConfigManager instance;
    /**
     * Static, yet created in the constructor, so it exists only after getInstance has run once.
     * Its entries override remote values in every getter.
     */
    private static Map<String, Object> localConfigMap;
    //the remote data cache time
    private int fetchIntervalSeconds = 3600;

    private ABConfigManager() {
        localConfigMap = new HashMap<>();
    }

    public static ABConfigManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ABConfigManager.class) {
                if (instance == null) {
                    instance = new ABConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, boolean isDebug) {
        // This only ever shortens the interval, so a later call with isDebug false leaves an
        // earlier 600 in place.
        if (isDebug)
            fetchIntervalSeconds = 600;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        final FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        if (remoteConfig != null) {
            remoteConfig.setConfigSettings(configSettings);
        }
        // The fetch reads the interval set above, so it must come after the isDebug check.
        fetchConfig();
    }

    private FirebaseRemoteConfig getRemoteConfig(){
        FirebaseRemoteConfig remoteConfig = null;
        try {
            // A NullPointerException here is printed and becomes a null return, which every caller
            // checks before using the result.
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }catch (NullPointerException exception){
            exception.printStackTrace();
        }
        return remoteConfig;
    }

    public void fetchConfig() {
        final FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        if (remoteConfig != null) {
            // Values cached within fetchIntervalSeconds are reused instead of fetched again. The
            // listener runs asynchronously, so getters called before it completes still see the
            // previously activated values.
            remoteConfig.fetch(fetchIntervalSeconds)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Both branches log the same event name and differ only in the result
                            // value, success or failed.
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                remoteConfig.activateFetched();
                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("result", "success");
                                UserBehaviourHelper.onKVEvent("Firebase_AB_request_Result", eventParams);
                            } else {
                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("result", "failed");
                                UserBehaviourHelper.onKVEvent("Firebase_AB_request_Result", eventParams);
                            }
                        }
                    });
        }
    }

    public String getString(String key) {
        // While no local values are set, the isEmpty check skips the map lookup entirely.
        if (!localConfigMap.isEmpty()) {
            Object localValue = localConfigMap.get(key);
            if (localValue != null) {
                // Non-string local values are converted with toString, so an Integer 5 yields "5".
                return localValue instanceof String ? String.valueOf(localValue) : localValue.toString();
            }
        }
        final FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        if (remoteConfig != null ){
            return remoteConfig.getString(key);
        }
        // Returned only when the remote config instance could not be obtained.
        return "";
    }

    public boolean getBoolean(String key) {
        if (!localConfigMap.isEmpty()) {
            Object localValue = localConfigMap.get(key);
            if (localValue != null) {
                // A non-Boolean value is parsed from its text. Boolean.valueOf is true only for
                // "true" in any case, so "yes" or 1 gives false.
                return localValue instanceof Boolean ? (boolean) localValue : Boolean.valueOf(localValue.toString());
            }
        }
        final FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        if (remoteConfig != null ) {
            return remoteConfig.getBoolean(key);
        }
        return false;
    }

    public int getInt(String key) {
        // Zero is the fallback when the value is missing or not an integer.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (!localConfigMap.isEmpty()) {
            Object localValue = localConfigMap.get(key);
            if (localValue != null) {
                // Numbers are truncated by intValue, so 2.9 becomes 2.
                if (localValue instanceof Number) {
                    return ((Number) localValue).intValue();
                }
                // A local value that does not parse, such as "abc", returns defaultValue without
                // consulting the remote config.
                try {
                    defaultValue = Integer.parseInt(localValue.toString());
                } catch (Exception e) {
                }
                return defaultValue;
            }
        }
        // The remote path goes through getString, which returns an empty string when the remote
        // config is unavailable. Parsing "" throws, so getInt("k", 7) then gives 7.
        String result = getString(key);
        try {
            defaultValue = Integer.parseInt(result);
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
