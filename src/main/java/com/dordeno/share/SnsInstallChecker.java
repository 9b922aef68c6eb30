/*
 * Reports whether sharing to an integer sns type is possible on this device. For most types it
 * first probes that the matching share handler class can be loaded, then for some types checks
 * SnsConfig.isShareEnabled, and finally asks an SDK or the package manager whether the target app
 * is installed. Types 37 and 51 skip the class probe, types 50, 54 and 56 skip the config check,
 * and any other type reports false. Package lookups that succeed are cached in a static list.
 */
package com.dordeno.share;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.share.douyin.SnsShareDouyin;
import com.dordeno.share.douyin.tiktok.SnsShareTikTok;
import com.dordeno.share.facebook.SnsShareFacebook;
import com.dordeno.share.likee.SnsShareLikee;
import com.dordeno.share.qq.SnsShareQQ;
import com.dordeno.share.sina.SnsShareSina;
import com.dordeno.share.wechat.SnsShareWechat;
import com.dordeno.sns.base.AuthConfig;
import com.dordeno.sns.base.SnsConfig;
import com.dordeno.sns.base.SnsConstants;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SnsInstallChecker {

    /**
     * Only packages that were found are stored; a package that was not found is looked up again on
     * the next call.
     */
    private static final List<String> installedPackages = new ArrayList<>();

    public static boolean isShareAppInstalled(Context context, int snsType) {
        boolean status = false;
        // Types 7, 47 and 6 share the SnsShareWechat handler.
        if (7 == snsType || 47 == snsType || 6 == snsType) {
            boolean hasClass = false;
            try {
                // Referencing the class literal throws if the class is absent at runtime; the
                // catch leaves hasClass false, so the result stays false.
                hasClass = !TextUtils.isEmpty(SnsShareWechat.class.getSimpleName());
            } catch (Throwable e) {
            }
            if (hasClass && SnsConfig.isShareEnabled(snsType)) {
                // The install check uses the WeChat open SDK with the app ID from AuthConfig.
                status = WXAPIFactory.createWXAPI(context, AuthConfig.getInstance().getWxAppId(context), true).isWXAppInstalled();
            }
        } else if (1 == snsType) {
            boolean hasClass = false;
            try {
                hasClass = !TextUtils.isEmpty(SnsShareSina.class.getSimpleName());
            } catch (Throwable e) {
            }
            if (hasClass && SnsConfig.isShareEnabled(snsType)) {
                // The install check is delegated to the Weibo SDK.
                status = WbSdk.isWbInstall(context);
            }
        } else if (11 == snsType || 10 == snsType) {
            boolean hasClass = false;
            try {
                hasClass = !TextUtils.isEmpty(SnsShareQQ.class.getSimpleName());
            } catch (Throwable e) {
            }
            // Either of the two package names counts as installed.
            if (hasClass && SnsConfig.isShareEnabled(snsType) && (isPackageInstalled(context, "com.tencent.mobileqq") || isPackageInstalled(context, "com.tencent.tim"))) {
                status = true;
            }
        } else if (37 == snsType) {
            // This type checks only the package: no class probe and no config flag.
            status = isPackageInstalled(context, "com.snapchat.android");
        } else if (28 == snsType) {
            boolean hasClass = false;
            try {
                hasClass = !TextUtils.isEmpty(SnsShareFacebook.class.getSimpleName());
            } catch (Throwable e) {
            }
            if (hasClass && SnsConfig.isShareEnabled(snsType)) {
                status = isPackageInstalled(context, "com.facebook.katana");
            }
        } else if (50 == snsType) {
            boolean c = false;
            try {
                c = !TextUtils.isEmpty(SnsShareDouyin.class.getSimpleName());
            } catch (Throwable e) {
            }
            // Type 50 needs the class and the package but is not gated by SnsConfig.
            if (c && isPackageInstalled(context, "com.ss.android.ugc.aweme")) {
                status = true;
            }
        } else if (54 == snsType) {
            boolean c = false;
            try {
                c = !TextUtils.isEmpty(SnsShareTikTok.class.getSimpleName());
            } catch (Throwable e) {
            }
            // Each iteration overwrites status and the loop stops at the first installed package,
            // so the result is true if any listed package is present and the class loaded; an
            // empty list leaves it false.
            for (String pkgName : SnsConstants.tikTokPackages) {
                if (c && isPackageInstalled(context, pkgName)) {
                    status = true;
                } else {
                    status = false;
                }
                if (status) {
                    break;
                }
            }
        } else if (56 == snsType) {
            boolean c = false;
            try {
                c = !TextUtils.isEmpty(SnsShareLikee.class.getSimpleName());
            } catch (Throwable e) {
            }
            if (c && isPackageInstalled(context, "video.like")) {
                status = true;
            }
        } else if (51 == snsType) {
            // Type 51 checks only the package.
            status = isPackageInstalled(context, "com.smile.gifmaker");
        }
        // Any type not matched above returns false.
        return status;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (installedPackages.contains(packageName)) {
                return true;
            }
            // Flag 0 requests no extra package details; a missing package throws, which is caught
            // below.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installedPackages.add(packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A missing package reports false, and it is not cached.
            return false;
        }
    }
}
