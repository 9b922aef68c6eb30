/*
 * Runs on every dismissal of the watermark dialog. It calls onFailure on a non-null PayCallback
 * and unregisters ProUpsellHelper.instance from EventBus, pairing the register in
 * showWaterMarkDialog.
 */
package com.dordeno.vivacut.editor.promo;

import android.content.DialogInterface;

import com.dordeno.vivacut.router.iap.IapRouter;

import org.greenrobot.eventbus.EventBus;

final class WatermarkDismissListener implements DialogInterface.OnDismissListener {
    final IapRouter.PayCallback payCallback;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        IapRouter.PayCallback callback = this.payCallback;
        if (callback != null) {
            callback.onFailure();
        }

        // Without this, the instance would keep toasting on IapSwitches events after the dialog is
        // gone, and a later showWaterMarkDialog would register it twice.
        EventBus.getDefault().unregister(ProUpsellHelper.instance);
    }

    WatermarkDismissListener(IapRouter.PayCallback payCallback) {
        this.payCallback = payCallback;
    }
}
