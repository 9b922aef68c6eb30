/*
 * Builds a parameter map for GET calls. The caller's query JSON goes under "content", then Gson
 * copies in the fields of the base request JSON that buildRequestJson makes for GET with no user.
 */
package com.dordeno.mobile.platform.httpcore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRequest extends HttpRequestBase {

    public static Map<String, Object> fetchMap(String body, JSONObject jsonQueryParams) throws IllegalArgumentException, JSONException {
        return fetchMap(body, jsonQueryParams, true);
    }

    @Deprecated
    public static Map<String, Object> fetchMap(String body, JSONObject jsonQueryParams, boolean withExpiryTime) throws IllegalArgumentException, JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("content", jsonQueryParams);
        JSONObject jsonObject = buildRequestJson(body, "GET", null);
        Gson gson = new Gson();
        Type types = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        Map<String, Object> baseMap = null;
        baseMap = gson.fromJson(jsonObject.toString(), types);
        if (null != baseMap && !baseMap.isEmpty()) {
            // putAll runs after "content" is set, so a "content" key in the base JSON would
            // replace the caller's query object.
            map.putAll(baseMap);
        }
        return map;
    }


}
