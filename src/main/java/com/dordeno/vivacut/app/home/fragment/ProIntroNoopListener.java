/*
 * Stateless listener whose onResult ignores the pro-intro result; the menu fragment passes its
 * shared INSTANCE when opening the pro home.
 */
package com.dordeno.vivacut.app.home.fragment;

import com.dordeno.vivacut.router.iap.IapRouter;

final class ProIntroNoopListener implements IapRouter.ProIntroListener {
    public static final ProIntroNoopListener INSTANCE = new ProIntroNoopListener();

    @Override
    public final void onResult(boolean result) {
    }
}
