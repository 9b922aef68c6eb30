/*
 * Handles the watermark dialog's restore button: it asks IapRouter to restore earlier purchases,
 * then dismisses, which unregisters ProUpsellHelper.
 */
package com.dordeno.vivacut.editor.promo;

import android.app.Dialog;
import android.view.View;

import com.dordeno.vivacut.router.iap.IapRouter;

final class WatermarkRestoreListener implements View.OnClickListener {
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        IapRouter.restoreProInfo();
        this.dialog.dismiss();
    }

    WatermarkRestoreListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
