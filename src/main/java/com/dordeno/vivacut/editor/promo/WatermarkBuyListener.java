/*
 * Handles the watermark dialog's buy button: it starts the Google purchase of the watermark
 * product with the caller's PayCallback, then dismisses the dialog.
 */
package com.dordeno.vivacut.editor.promo;

import android.app.Dialog;
import android.view.View;

import com.dordeno.vivacut.router.iap.IapRouter;

final class WatermarkBuyListener implements View.OnClickListener {
    final IapRouter.PayCallback payCallback;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        ProUpsellHelper.forwardPurchase(ProUpsellHelper.instance, this.payCallback);
        // Dismissing also triggers WatermarkDismissListener, which unregisters the helper from
        // EventBus.
        this.dialog.dismiss();
    }

    WatermarkBuyListener(IapRouter.PayCallback payCallback, Dialog dialog) {
        this.payCallback = payCallback;
        this.dialog = dialog;
    }
}
