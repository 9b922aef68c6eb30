/*
 * Stateless pro-intro listener, shareable through INSTANCE, that forwards each boolean result to
 * the static handleProIntroResult on EditorHoverController$3.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

class IapConsentListener implements IapRouter.ProIntroListener {

    public static final IapConsentListener INSTANCE = new IapConsentListener();


    public IapConsentListener() {
    }

    @Override
    public void onResult(boolean result) {
        EditorHoverController$3.handleProIntroResult(result);

    }

}
