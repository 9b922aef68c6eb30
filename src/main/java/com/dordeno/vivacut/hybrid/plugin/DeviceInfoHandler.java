/*
 * Answers the web page's deviceInfo action with one JSON object describing the app and the device:
 * handleEvent builds it through createDeviceInfo, logs the action and the result, and sends it
 * back on the same event. No state is kept between calls, so each request reads current values.
 */
package com.dordeno.vivacut.hybrid.plugin;

import android.os.Build;

import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.mobile.component.utils.LanguageUtils;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.elnerex.mobile.h5api.annotation.H5Action;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5EventFilter;
import com.elnerex.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

@H5Action(actions = "deviceInfo")
public class DeviceInfoHandler implements H5Plugin {
    @Override
    public void getFilter(H5EventFilter filter) {

    }

    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        LogUtilsV2.d("h5Event getAction = " + event.getAction());
        JSONObject response = createDeviceInfo();
        LogUtilsV2.d("h5Event response = " + response.toString());
        event.sendResponse(response);
        // Every event reaching this method gets exactly one response and a true result; the action
        // name is not checked here.
        return true;
    }

    @Override
    public boolean interceptEvent(H5Event event) throws JSONException {
        // Returns false for every event, so this plugin intercepts nothing.
        return false;
    }

    @Override
    public void onRelease() {

    }

    private JSONObject createDeviceInfo() throws JSONException {
        JSONObject response = new JSONObject();
        response.put("duid", DeviceHelper.getDuid());
        // org.json drops a key whose value is null, so when no device id is available the response
        // has no deviceId field at all rather than a null one.
        response.put("deviceId", DeviceHelper.getDeviceIdOrNull());
        response.put("productId", DeviceHelper.getAppProductId());
        response.put("appKey", DeviceHelper.getFullAppkeyStr());
        response.put("appVersion", AppVersion.getVersionName());
        response.put("lang", LanguageUtils.getLanguage());
        response.put("countryCode", DeviceHelper.getCountryCode());
        response.put("model", Build.MODEL);
        response.put("osVersion", Build.VERSION.RELEASE);
        return response;
    }
}
