package com.dordeno.sns.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * App ids of the sign-in/share platforms. The WeChat id and key come from the application's
 * meta-data ({@code com.dordeno.sns.WX_APP_ID}, {@code com.dordeno.sns.WX_APP_KEY}); an id set with
 * {@link #setAppId(String)} takes the id's place.
 */
public final class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    private String appId;

    private AuthConfig() {
    }

    public static AuthConfig getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWxAppId(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        return metaData(context, "com.dordeno.sns.WX_APP_ID");
    }

    public String getWXAppKey(Context context) {
        return metaData(context, "com.dordeno.sns.WX_APP_KEY");
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data != null ? data.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
