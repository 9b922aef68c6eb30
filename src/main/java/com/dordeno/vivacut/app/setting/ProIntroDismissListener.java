/*
 * A shared, stateless ProIntroListener that ignores its result, passed when the top Pro banner
 * opens the Pro page.
 */
package com.dordeno.vivacut.app.setting;

import com.dordeno.vivacut.router.iap.IapRouter;

final class ProIntroDismissListener implements IapRouter.ProIntroListener {
    public static final ProIntroDismissListener INSTANCE = new ProIntroDismissListener();

    @Override
    public final void onResult(boolean result) {
    }
}
