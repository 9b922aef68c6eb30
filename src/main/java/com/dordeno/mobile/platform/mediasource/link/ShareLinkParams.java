package com.dordeno.mobile.platform.mediasource.link;

/**
 * The parameters of a share link (a link the app's share made): the media source, campaign, ad set
 * and ad, the sharing app, the link's domain and extra data (JSON with todocode/todocontent).
 */
public class ShareLinkParams {
    /** The media source of links made by the app's share. */
    public static final String SHARE_MEDIA_SOURCE = "share";

    public String mediaSource;
    public String campaign;
    public String adset;
    public String ad;
    public String appName;
    public String domain;
    public String extra;

    /** Whether these are a share link's parameters. */
    public boolean isShareModel() {
        return SHARE_MEDIA_SOURCE.equals(mediaSource);
    }
}
