package com.dordeno.sns.base;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;

/**
 * Which share platforms can be used: WeChat (6 moments, 7 friends, 47 favourites) needs the
 * app's WeChat id; the others need nothing configured.
 */
public final class SnsConfig {
    private SnsConfig() {
    }

    public static boolean isShareEnabled(int snsType) {
        if (snsType == 6 || snsType == 7 || snsType == 47) {
            return AppHolder.getApplication() != null
                    && !TextUtils.isEmpty(AuthConfig.getInstance().getWxAppId(AppHolder.getApplication()));
        }
        return true;
    }
}
