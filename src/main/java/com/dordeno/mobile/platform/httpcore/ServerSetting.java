package com.dordeno.mobile.platform.httpcore;

/**
 * The base URL of the back end. The maker's servers can't be had, so every service of the HTTP
 * core is served from this setting, which points at this machine: the system property
 * "platform.server.url" (set by the test or the start command to the local server's address),
 * else http://127.0.0.1:8880/. With no server there, requests fail with a connection error as
 * the callers expect.
 */
public final class ServerSetting {
    public static final String PROPERTY = "platform.server.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8880/";

    private ServerSetting() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            url = DEFAULT_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setBaseUrl(String url) {
        if (url == null) {
            System.clearProperty(PROPERTY);
        } else {
            System.setProperty(PROPERTY, url);
        }
    }
}
