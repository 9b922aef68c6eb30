/*
 * Opens a page in a social app chosen by a numeric sns type code. shareToSns builds a VIEW intent
 * for pageUrl and pins it to a package from getSnsPackageName. It starts the intent only when
 * canResolveIntent finds a matching activity. Otherwise it opens h5Url through AppServiceHelper,
 * or shows a no-client toast when h5Url is empty.
 */
package com.dordeno.vivacut.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.AppServiceHelper;

import java.util.List;

public final class SocialLinkOpener {

    public static final SocialLinkOpener instance = new SocialLinkOpener();

    private SocialLinkOpener() {
    }

    public static final void shareToSns(Activity activity, String snsType, String pageUrl, String h5Url) {
        // When both urls are empty, nothing happens.
        if (!TextUtils.isEmpty(pageUrl) || !TextUtils.isEmpty(h5Url)) {
            SocialLinkOpener opener = instance;
            String packageName = opener.getSnsPackageName(snsType);
            // A null pageUrl is parsed as "", so the intent still gets a Uri.
            Uri uri = Uri.parse(pageUrl == null ? "" : pageUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // getSnsPackageName returns a non-empty name on every branch, so each intent is pinned
            // to one package.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // Type "26" also gets an explicit activity component.
            if ("26".equals(snsType)) {
                intent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
            }

            Context applicationContext = activity.getApplicationContext();
            // An empty pageUrl skips the app and goes to the fallback. Exceptions from
            // startActivity are swallowed and do not trigger the web fallback.
            if (!TextUtils.isEmpty(pageUrl) && opener.canResolveIntent(applicationContext, intent)) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                int hasH5Url;
                // Reached when pageUrl is empty or the intent cannot be resolved. h5Url must be non-null here,
                // and an empty one falls through to the toast.
                if (h5Url.length() > 0) {
                    hasH5Url = 1;
                } else {
                    hasH5Url = 0;
                }

                if (hasH5Url != 0) {
                    try {
                        // Failures in openPage are ignored, and no toast follows them.
                        AppServiceHelper.openPage(h5Url);
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtils.showBottomResToast(activity.getApplicationContext(), R.string.sns_no_sns_client);
                }
            }

        }
    }

    /**
     * True only when the package manager lists at least one activity. A null manager, a null list
     * or an empty list gives false.
     */
    private final boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos;
        if (packageManager != null) {
            resolveInfos = packageManager.queryIntentActivities(intent, 65536);
        } else {
            resolveInfos = null;
        }

        if (resolveInfos != null) {
            if (resolveInfos.size() > 0) {
                return true;
            }
        }

        return false;
    }

    private final String getSnsPackageName(String snsType) {
        String packageName = "com.instagram.android";
        // Branches on String.hashCode and confirms with equals: "27" hashes to 50*31+55=1605, "31"
        // to 1630, "50" to 1691 and "54" to 1695. "27", "50" and "54" each get their own package.
        // "31" and every other code keep the default set above.
        int hashCode = snsType.hashCode();
        if (hashCode != 1605) {
            if (hashCode != 1630) {
                switch (hashCode) {
                    case 1691:
                        if (snsType.equals("50")) {
                            packageName = "com.ss.android.ugc.aweme";
                        }
                        break;
                    case 1692:
                    case 1693:
                    case 1694:
                    default:
                        break;
                    case 1695:
                        if (snsType.equals("54")) {
                            packageName = "com.zhiliaoapp.musically";
                        }
                }
            } else {
                snsType.equals("31");
            }
        } else if (snsType.equals("27")) {
            packageName = "com.facebook.katana";
        }

        return packageName;
    }
}
