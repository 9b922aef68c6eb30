/*
 * Builds JSON POST bodies. Each method gets a base object from buildRequestJson for POST,
 * optionally with user info, puts the caller's query JSON under "content" when it is not null, and
 * wraps the result as an application/json RequestBody. The createBody overloads go to
 * createBodyWithUser with a null user.
 */
package com.dordeno.mobile.platform.httpcore;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends HttpRequestBase {
    public static RequestBody createBody(String body, JSONObject jsonQueryParams) throws IllegalArgumentException, JSONException {
        return createBody(body, jsonQueryParams, true);
    }


    @Deprecated
    public static RequestBody createBody(String body, JSONObject jsonQueryParams, boolean withExpiryTime) throws IllegalArgumentException, JSONException {
        return createBodyWithUser(body, jsonQueryParams, null);
    }

    /**
     * @param jsonQueryParams 查询参数
     * @return RequestBodyWithoutUser
     */
    public static RequestBody createBodyWithoutUser(String body, JSONObject jsonQueryParams) throws IllegalArgumentException, JSONException {
        JSONObject jsonObject = buildRequestJson(body, "POST", null);
        // Any "user" entry that buildRequestJson added is dropped, so this body carries no user
        // data at all.
        if (jsonObject.has("user")) {
            jsonObject.remove("user");
        }
        if (jsonQueryParams != null) {
            jsonObject.put("content", jsonQueryParams);
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * @param jsonQueryParams 查询参数
     * @param userInfo       用户信息
     * @return RequestBodyWithUser
     */
    public static RequestBody createBodyWithUser(String body, JSONObject jsonQueryParams, UserInfo2 userInfo) throws IllegalArgumentException, JSONException {
        JSONObject jsonObject = buildRequestJson(body, "POST", userInfo);
        // A null jsonQueryParams leaves "content" out. A non-null one replaces any "content" the
        // base object already has, because JSONObject.put overwrites.
        if (jsonQueryParams != null) {
            jsonObject.put("content", jsonQueryParams);
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }
}
