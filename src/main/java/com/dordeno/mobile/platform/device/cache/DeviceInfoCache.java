/*
 * Stores device-related state as JSON strings and flags in the "DordeNoDeviceUser" preferences.
 * User info and the DeviceRequest fingerprint are serialized with Gson on save. Reads return null
 * when the key is missing, empty or unparsable, and a fingerprint parse failure is reported
 * through DeviceReporter. The collect flag defaults to false. isRefreshDue keeps its own timestamp
 * key to limit refreshes to once per two hours.
 */
package com.dordeno.mobile.platform.device.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.DeviceReporter;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

/**
 * Keeps device user info, the request fingerprint and the collect flag as JSON in the
 * "DordeNoDeviceUser" preferences.
 */
public class DeviceInfoCache {

    private boolean initialized = false;

    private SharedPrefs prefs;

    public DeviceInfoCache() {
        prefs = SharedPrefFactory.newInstance(HttpCoreApi.getContext(), "DordeNoDeviceUser");
    }

    public void saveUserInfo(DeviceUserInfo info) {
        // A null argument is ignored, so the previously stored value stays.
        if (info == null) {
            return;
        }
        String json = new Gson().toJson(info);
        prefs.setString("device", json);
    }

    public DeviceUserInfo getUserInfo() {
        String json = prefs.getString("device", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Malformed stored JSON is treated as absent rather than thrown.
            return new Gson().fromJson(json, DeviceUserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveFingerPrint(DeviceRequest request) {
        if (request == null) {
            return;
        }
        String json = new Gson().toJson(request);
        prefs.setString("finger_print", json);
    }

    public DeviceRequest getFingerPrint() {
        String json = prefs.getString("finger_print", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, DeviceRequest.class);
        } catch (Throwable e) {
            DeviceReporter.reportRequestError(e);
            return null;
        }
    }

    public void setCollectEnabled(boolean collect) {
        prefs.setBoolean("collect", collect);
    }

    public boolean isCollectEnabled() {
        return prefs.getBoolean("collect", false);
    }

    public void clear() {
        prefs.clear();
    }

    /**
     * Both checks and stamps the time. When 7,200,000 ms (two hours) have passed since the stored
     * time, it records now and returns true, so an immediate second call returns false. With no
     * stored time (0) the first call is always due. For example, a stored 1,000,000 and a now of
     * 8,200,000 differ by exactly 7,200,000, so the call returns true. If the clock moves back,
     * the difference is negative and the result stays false until time catches up.
     */
    public boolean isRefreshDue() {
        long lastRefreshTime = prefs.getLong("DDUI_R_T", 0);
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime >= 7200000L) {
            prefs.setLong("DDUI_R_T", now);
            return true;
        } else {
            return false;
        }
    }
}
