package com.dordeno.mobile.platform.mediasource.attribution;

import com.facebook.applinks.AppLinkData;

/**
 * Stateless shared instance that forwards the fetched deferred app link's target to MediaSourceFB.
 */
class AppLinkCompletionCallback implements AppLinkData.CompletionHandler {

    public static final AppLinkCompletionCallback INSTANCE = new AppLinkCompletionCallback();

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        MediaSourceFB.INSTANCE.handleDeferredResult(appLinkData != null ? appLinkData.getTargetUri() : null);
    }
}
