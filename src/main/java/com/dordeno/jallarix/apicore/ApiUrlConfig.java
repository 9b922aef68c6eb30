/*
 * Singleton lookup from a key to a base URL, normalising each hit so that it ends in a slash.
 */
package com.dordeno.jallarix.apicore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiUrlConfig {

    private Map<String, String> urlMap = new HashMap<>();

    private ApiUrlConfig() {

    }

    private volatile static ApiUrlConfig inst;

    public static ApiUrlConfig getInstance() {
        if (inst == null) {
            synchronized (ApiUrlConfig.class) {
                if (inst == null) {
                    inst = new ApiUrlConfig();
                }
            }
        }
        return inst;
    }

    /**
     * There are three outcomes: an unknown key gives "", a key mapped to null or "" gives null,
     * and otherwise a value such as "host/v1" becomes "host/v1/".
     */
    public String getUrl(String url) {
        if (urlMap.containsKey(url)) {
            return appendSlash(urlMap.get(url));
        }

        return "";
    }

    /**
     * Stores the caller's map itself rather than a copy, so later edits to that map affect
     * lookups.
     */
    public void setUrlMap(Map<String, String> map) {
        urlMap = map;
    }

    private static String appendSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.endsWith("/")) {
            return url;
        } else {
            return url + "/";
        }
    }
}
