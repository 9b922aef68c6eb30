package com.dordeno.mobile.platform.mediasource.attribution;

import com.facebook.applinks.AppLinkData;

/**
 * Stateless shared instance that forwards the fetched deferred app link data to FacebookLinkHelper
 * unchanged.
 */
class AppLinkCompletionCallback implements AppLinkData.CompletionHandler {

    public static final AppLinkCompletionCallback INSTANCE = new AppLinkCompletionCallback();

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        FacebookLinkHelper.onDeferredAppLinkDataFetched(appLinkData);
    }
}
