/*
 * Handles the watermark dialog's close button. It calls onFailure on a non-null PayCallback, then
 * dismisses. The dismiss listener then calls onFailure again and unregisters the helper.
 */
package com.dordeno.vivacut.editor.promo;

import android.app.Dialog;
import android.view.View;

import com.dordeno.vivacut.router.iap.IapRouter;

final class WatermarkCloseListener implements View.OnClickListener {
    final IapRouter.PayCallback payCallback;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        IapRouter.PayCallback callback = this.payCallback;
        if (callback != null) {
            callback.onFailure();
        }

        this.dialog.dismiss();
    }

    WatermarkCloseListener(IapRouter.PayCallback payCallback, Dialog dialog) {
        this.payCallback = payCallback;
        this.dialog = dialog;
    }
}
