package com.dordeno.jallarix.sdk.utils;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.utils.commom.BaseRotateModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the project's extra data, a JSON object kept in its record: flags by name and
 * the rotation of clips by their key.
 */
public final class ProjectExtraUtils {

    /** The object of clip rotations inside the extra data. */
    public static final String KEY_ROTATE_MODELS = "prj_rotate_models";

    private ProjectExtraUtils() {
    }

    private static JSONObject parse(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The flag's value, false when the extra data has none.
     */
    public static boolean getBoolean(String extra, String key) {
        return parse(extra).optBoolean(key, false);
    }

    /**
     * The extra data with the flag set to the value.
     */
    public static String updateExtraFlag(String extra, String key, boolean value) {
        JSONObject json = parse(extra);
        try {
            json.put(key, value);
        } catch (JSONException e) {
            return extra;
        }
        return json.toString();
    }

    /**
     * The extra data with the clip's rotation (turns and whether it is rotated) kept under its key.
     */
    public static String putRotateModel(String extra, String clipKey, BaseRotateModel model) {
        if (TextUtils.isEmpty(clipKey) || model == null) {
            return extra;
        }
        JSONObject json = parse(extra);
        try {
            JSONObject rotations = json.optJSONObject(KEY_ROTATE_MODELS);
            if (rotations == null) {
                rotations = new JSONObject();
                json.put(KEY_ROTATE_MODELS, rotations);
            }
            JSONObject item = new JSONObject();
            item.put("rotation", model.rotation);
            item.put("enabled", model.enabled);
            rotations.put(clipKey, item);
        } catch (JSONException e) {
            return extra;
        }
        return json.toString();
    }

    /**
     * The clip's rotation kept in the extra data, or null.
     */
    public static BaseRotateModel getRotateModel(String extra, String clipKey) {
        JSONObject rotations = parse(extra).optJSONObject(KEY_ROTATE_MODELS);
        JSONObject item = rotations == null || clipKey == null ? null : rotations.optJSONObject(clipKey);
        return item == null ? null : new BaseRotateModel(item.optInt("rotation"), item.optBoolean("enabled"));
    }
}
