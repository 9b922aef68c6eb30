/*
 * Answers whether the app a sign-in channel needs is on the device, by mapping the channel number
 * to one or two package names and asking SnsInstallChecker.
 */
package com.dordeno.auth;

import android.content.Context;

import com.dordeno.share.SnsInstallChecker;

/**
 * Whether the app a sign-in channel needs is installed: 31 Instagram, 25 Google (Play services),
 * 28 Facebook, 7 WeChat, 1 Weibo, 10/11 QQ; other channels as the share module sees them.
 */
public final class AuthClientHelper {
    /**
     * Private, so the class is used only through its static check.
     */
    private AuthClientHelper() {
    }

    public static boolean isClientInstalled(Context context, int channel) {
        switch (channel) {
            case 31:
                return SnsInstallChecker.isPackageInstalled(context, "com.instagram.android");
            case 25:
                return SnsInstallChecker.isPackageInstalled(context, "com.google.android.gms");
            case 28:
                return SnsInstallChecker.isPackageInstalled(context, "com.facebook.katana");
            case 7:
                return SnsInstallChecker.isPackageInstalled(context, "com.tencent.mm");
            case 1:
                return SnsInstallChecker.isPackageInstalled(context, "com.sina.weibo");
            case 10:
            // Channels 10 and 11 accept either of two packages; the second package is checked only
            // when the first is missing.
            case 11:
                return SnsInstallChecker.isPackageInstalled(context, "com.tencent.mobileqq")
                        || SnsInstallChecker.isPackageInstalled(context, "com.tencent.tim");
            // Any other number, including unknown ones, is decided by
            // SnsInstallChecker.isShareAppInstalled.
            default:
                return SnsInstallChecker.isShareAppInstalled(context, channel);
        }
    }
}
