/*
 * Hands the boolean result of the pro intro flow from the IAP router to
 * AppTodoInterceptorImpl.onProIntroResult through one shared stateless instance.
 */
package com.dordeno.vivacut.app;

import com.dordeno.vivacut.router.iap.IapRouter;

class IapPurchaseListener implements IapRouter.ProIntroListener {
    public static final IapPurchaseListener INSTANCE = new IapPurchaseListener();

    public IapPurchaseListener() {}

    @Override
    public void onResult(boolean z) {
        AppTodoInterceptorImpl.onProIntroResult(z);
    }
}
