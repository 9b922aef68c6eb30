package com.dordeno.mobile.platform.mediasource.attribution;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * After the Facebook SDK finishes initializing, asks MediaSourceFB for the deferred link
 * using the stored context.
 */
class FacebookInitCallback implements FacebookSdk.InitializeCallback {

    private final Context appContext;

    public FacebookInitCallback(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onInitialized() {
        MediaSourceFB.INSTANCE.fetchDeferredLink(appContext);
    }
}
