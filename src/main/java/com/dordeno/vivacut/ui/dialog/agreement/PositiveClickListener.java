/*
 * Routes a throttled click on the positive button into AgreementDialog.onPositiveClick, casting
 * the delivered object to View on the way.
 */
package com.dordeno.vivacut.ui.dialog.agreement;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class PositiveClickListener implements ClickThrottle.ThrottledClickListener {

    private final AgreementDialog agreementDialog;

    public PositiveClickListener(AgreementDialog dialog) {
        this.agreementDialog = dialog;
    }
    @Override
    public void onClick(Object v) {
        agreementDialog.onPositiveClick((View) v);
    }
}
