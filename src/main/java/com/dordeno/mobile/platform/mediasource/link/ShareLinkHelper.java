package com.dordeno.mobile.platform.mediasource.link;

import android.net.Uri;

/**
 * Reads share link parameters from a long link, whose query holds them as media_source, campaign,
 * adset, ad, app_name and extra.
 */
public class ShareLinkHelper {

    public static ShareLinkParams restoreFromLongLink(String url) {
        Uri uri = Uri.parse(url);
        ShareLinkParams params = fromQuery(uri);
        params.domain = uri.getHost();
        return params;
    }

    static ShareLinkParams fromQuery(Uri uri) {
        ShareLinkParams params = new ShareLinkParams();
        params.mediaSource = uri.getQueryParameter("media_source");
        params.campaign = uri.getQueryParameter("campaign");
        params.adset = uri.getQueryParameter("adset");
        params.ad = uri.getQueryParameter("ad");
        params.appName = uri.getQueryParameter("app_name");
        params.extra = uri.getQueryParameter("extra");
        return params;
    }
}
