/*
 * Shared pro-intro result listener that hands every result to PromotionManager.dispatchVcmTodo.
 */
package com.dordeno.vivacut.editor.promotion;

import com.dordeno.vivacut.router.iap.IapRouter;

class CloseCallback implements IapRouter.ProIntroListener {
    public static final CloseCallback INSTANCE = new CloseCallback();

    @Override
    public void onResult(boolean z) {
        PromotionManager.dispatchVcmTodo(z);
    }
}
