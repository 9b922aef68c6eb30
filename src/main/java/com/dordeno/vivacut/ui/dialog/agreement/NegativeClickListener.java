/*
 * Forwards a throttled click on the negative button to AgreementDialog.onNegativeClick, first
 * casting the clicked object to View.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class NegativeClickListener implements ClickThrottle.ThrottledClickListener {
    private final AgreementDialog agreementDialog;

    public NegativeClickListener(AgreementDialog dialog) {
        this.agreementDialog = dialog;
    }
    @Override
    public void onClick(Object v) {
        agreementDialog.onNegativeClick((View) v);
    }
}
