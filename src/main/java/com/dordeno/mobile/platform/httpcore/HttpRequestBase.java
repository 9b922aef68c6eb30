/*
 * Assembles a fresh JSONObject on each call from the api path and method, the app config and
 * common params of the HttpCoreManager singleton, and an optional user; nothing is kept between
 * calls.
 */
package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.httpcore.config.CommonParams;
import com.dordeno.mobile.platform.httpcore.config.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the common part of a request body: the api path and method, the app (product, key,
 * flavor), the request's common params (device, country, language) and, when given or logged in,
 * the user; PostRequest and MapRequest add the "content".
 */
class HttpRequestBase {

    static JSONObject buildRequestJson(String body, String method, UserInfo2 userInfo) throws IllegalArgumentException, JSONException {
        // A null or empty path fails before anything else is read.
        if (body == null || body.isEmpty()) {
            throw new IllegalArgumentException("api path must not be empty");
        }
        JSONObject json = new JSONObject();
        json.put("a", body);
        json.put("m", method);
        AppConfig appConfig = HttpCoreManager.getInstance().getAppConfig();
        if (appConfig != null) {
            json.put("productId", appConfig.productId);
            json.put("appKey", appConfig.appKey);
            json.put("flavorId", appConfig.appFlavorId);
        }
        json.put("timestamp", System.currentTimeMillis());
        CommonParams commonParams = HttpCoreManager.getInstance().getCommonParams();
        // The params are requested with the path on every call, so the current login and locale
        // values are used; if either object is missing, its fields are simply dropped.
        RequestParams params = commonParams != null ? commonParams.getRequestParams(body) : null;
        Long userId = null;
        if (params != null) {
            // putOpt skips null values, so a missing device id, country or language adds no key.
            json.putOpt("deviceId", params.getDeviceId());
            json.putOpt("countryCode", params.getCountryCode());
            json.putOpt("language", params.getLanguage());
            userId = params.getUserId();
        }
        JSONObject user = new JSONObject();
        // A given userInfo takes precedence over the params' userId; with neither, or with every
        // field null, no user key is added. Example: no userInfo and a userId of 42 yield
        // "user":{"userId":42}.
        if (userInfo != null) {
            user.putOpt("userId", userInfo.userId);
            user.putOpt("accessToken", userInfo.accessToken);
            user.putOpt("refreshToken", userInfo.refreshToken);
        } else if (userId != null) {
            user.put("userId", userId);
        }
        if (user.length() > 0) {
            json.put("user", user);
        }
        return json;
    }
}
