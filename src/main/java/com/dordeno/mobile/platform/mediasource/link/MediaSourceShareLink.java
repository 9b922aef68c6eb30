package com.dordeno.mobile.platform.mediasource.link;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Share links that led to an install: Play's install referrer carries the link's parameters as a
 * query string (media_source=share&campaign=...).
 */
public class MediaSourceShareLink {

    /** The share parameters in an install referrer; an empty referrer gives empty parameters. */
    public static ShareLinkParams restoreFromReferer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return new ShareLinkParams();
        }
        return ShareLinkHelper.fromQuery(Uri.parse("referrer://install?" + referrer));
    }
}
