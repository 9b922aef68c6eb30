/*
 * An immutable holder for share options: network type, text, hash tag, page number and category
 * id. It is built directly or parsed from a JSON object string.
 */
package com.dordeno.vivacut.app.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsShareParams {
    private final String snsType;
    private final String snsText;
    private final String hashTag;
    private final int page;
    private final String categoryId;

    public SnsShareParams(String snsType, String snsText, String hashTag, int page, String categoryId){
        this.snsType = snsType;
        this.snsText = snsText;
        this.hashTag = hashTag;
        this.page = page;
        this.categoryId = categoryId;
    }

    /**
     * Missing keys fall back to optString's empty string and optInt's 0. Malformed JSON prints the
     * stack trace and returns null, so callers must check for null.
     */
    public static SnsShareParams fromJson(String json){
        SnsShareParams snsShareParams = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            String snsType = jsonObject.optString("snsType");
            String snsTex = jsonObject.optString("snsText");
            String hashTag = jsonObject.optString("hashTag");
            // For example, {"page":"3"} gives page 3 because optInt coerces numeric strings, while
            // a non-numeric value gives 0.
            int page = jsonObject.optInt("page");
            String categoryId = jsonObject.optString("categoryId");

            snsShareParams = new SnsShareParams(snsType, snsTex, hashTag, page, categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return snsShareParams;
    }

    public String getSnsType() {
        return snsType;
    }

    public String getSnsText() {
        return snsText;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getPage() {
        return page;
    }
}
