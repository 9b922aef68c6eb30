/*
 * Parses JSON text into a JSONObject, returning null for empty or malformed input, and reads a
 * template's "code" field, giving an empty string when parsing fails.
 */
package com.dordeno.mobile.platform.template;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateJsonUtils {

    public static String parseTemplateCode(String json) {
        JSONObject jsonObject = parseJson(json);
        if (jsonObject != null) {
            // optString returns an empty string when "code" is absent.
            return jsonObject.optString("code");
        } else {
            return "";
        }
    }

    public static JSONObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
