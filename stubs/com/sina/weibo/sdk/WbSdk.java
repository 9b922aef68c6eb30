// Stand-in for the Sina Weibo SDK 4.x `com.sina.weibo.sdk.WbSdk` (not served by the registry): whether the
// Weibo app is installed, asked of the package manager.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class WbSdk {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WbSdk() {
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
