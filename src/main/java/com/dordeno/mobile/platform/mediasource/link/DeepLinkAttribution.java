package com.dordeno.mobile.platform.mediasource.link;

import android.net.Uri;

/** A deep link that came with an install or an open, and the media source type that carried it. */
public class DeepLinkAttribution {
    private final int mediaSourceType;
    private final String deepLink;

    public DeepLinkAttribution(int mediaSourceType, String deepLink) {
        this.mediaSourceType = mediaSourceType;
        this.deepLink = deepLink;
    }

    public DeepLinkAttribution(int mediaSourceType, Uri deepLink) {
        this(mediaSourceType, deepLink == null ? null : deepLink.toString());
    }

    public int getMediaSourceType() {
        return mediaSourceType;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
