package com.dordeno.mobile.platform.httpmetrics;

import android.text.TextUtils;

import java.util.HashSet;

class UrlFilter {

    /**
     * url里专门用于测试的字符串
     */
    private static HashSet<String> debugKeywords = new HashSet<>();

    /**
     * 用于上传统计日志的path
     */
    private static HashSet<String> logUploadPaths = new HashSet<>();

    static {
        debugKeywords.add("-pre");
        debugKeywords.add("-qa");
        logUploadPaths.add("api/rest/log/upload");
    }


    /**
     * True when the url contains any debug keyword anywhere in it, so a host containing "-qa" or
     * "-pre" matches.
     */
    static boolean containsDebugKeyword(String url) {
        for (String keyword : debugKeywords) {
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static boolean isLogUploadPath(String url) {
        if (TextUtils.isEmpty(url)) return false;
        for (String keyword : logUploadPaths) {
            // Exact equality, allowing one leading slash, so a full url that merely ends with this path does not count.
            if (url.equals(keyword) || url.equals("/" + keyword)) {
                return true;
            }
        }
        return false;
    }
}
