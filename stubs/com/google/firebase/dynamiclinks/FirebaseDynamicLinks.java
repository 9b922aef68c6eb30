// Stand-in for Firebase Dynamic Links `com.google.firebase.dynamiclinks.FirebaseDynamicLinks` (not served by
// the registry). There is no Dynamic Links server to resolve short links or deferred (first-install) links:
// a long dynamic link in the intent (a URI with a `link` query parameter) gives that deep link; anything
// else gives no pending link (a null result, as the SDK gives when the intent holds no dynamic link).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        if (TextUtils.isEmpty(link)) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
    }
}
