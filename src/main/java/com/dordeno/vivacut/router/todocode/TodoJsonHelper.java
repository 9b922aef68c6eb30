package com.dordeno.vivacut.router.todocode;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 主要用于JsonFile 解析
 */
public final class TodoJsonHelper {

    public static final TodoJsonParser parser = new TodoJsonParser();

    public static final class TodoJsonParser {
        private TodoJsonParser() {
        }

        public final int getDownloadPopType(String jsonParam) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                // The org.json getInt call also accepts a numeric string such as "3", while a
                // missing key or a non-number gives 0.
                return jsonObject.getInt("downlaod_pop_type");
            } catch (Exception exception) {
                return 0;
            }
        }

        public final String getDownloadPopName(String jsonParam) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                // A stored type of 4, for example, maps to "template_center".
                return mapPopTypeToSource(jsonObject.getInt("downlaod_pop_type"));
            } catch (Exception exception) {
                return "";
            }
        }

        /**
         * On any failure the result is "" rather than the input, so a caller that replaces its
         * jsonParam with it loses the original string.
         */
        public final String setDownloadPopType(String jsonParam, Integer integer) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                jsonObject.put("downlaod_pop_type", integer);
                return jsonObject.toString();
            } catch (Exception exception) {
                return "";
            }
        }

        public final String putAllParams(String jsonParam, Map<String, String> params) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                // Each entry overwrites any existing key of the same name, and the method returns
                // "" if jsonParam is not a JSON object.
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                return jsonObject.toString();
            } catch (Exception exception) {
                return "";
            }
        }

        public final int getMinScenes(String jsonParam) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                // The value is read as a string and then parsed, so both "5" and 5 give 5, while
                // "abc" or a missing key gives 0.
                return Integer.parseInt(jsonObject.getString("min_scenes"));
            } catch (Exception exception) {
                return 0;
            }
        }

        public final String getJsonString(String jsonParam, String field) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                return jsonObject.getString(field);
            } catch (Exception exception) {
                return "";
            }
        }

        public final String mapPopTypeToSource(Integer popTypeNum) {
            // Null and any number outside 1 to 4 map to an empty source name.
            if (popTypeNum != null && popTypeNum == 1) {
                return "media_buy_dialog";
            } else if (popTypeNum != null && popTypeNum == 2) {
                return "webdownload";
            } else if (popTypeNum != null && popTypeNum == 3) {
                return "banner";
            } else if (popTypeNum != null && popTypeNum == 4) {
                return "template_center";
            }
            return "";
        }
    }

    /**
     * Static shortcut that delegates to the shared parser.
     */
    public static final String replaceDownloadPopType(String jsonParam, Integer integer) {
        return parser.setDownloadPopType(jsonParam, integer);
    }

    public static final String getJsonString(String jsonParam, String field) {
        return parser.getJsonString(jsonParam, field);
    }
}
