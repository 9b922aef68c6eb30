/*
 * A shared, stateless ProIntroListener that ignores its result, passed when the remove-watermark
 * row opens the Pro page.
 */
package com.dordeno.vivacut.app.setting;

import com.dordeno.vivacut.router.iap.IapRouter;

final class ProIntroIgnoreListener implements IapRouter.ProIntroListener {
    public static final ProIntroIgnoreListener INSTANCE = new ProIntroIgnoreListener();

    @Override
    public final void onResult(boolean result) {
    }
}
