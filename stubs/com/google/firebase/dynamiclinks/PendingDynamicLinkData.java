// Stand-in for Firebase Dynamic Links `com.google.firebase.dynamiclinks.PendingDynamicLinkData` (not served
// by the registry): the deep link a dynamic link carries.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
