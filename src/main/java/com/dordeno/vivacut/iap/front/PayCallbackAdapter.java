/*
 * Bridges the retrieve dialog's result back into PayResultCallback: each dialog result goes to its
 * one-argument onPayResult, which decides whether to close the screen.
 */
package com.dordeno.vivacut.iap.front;

import com.dordeno.vivacut.iap.dialog.RetrieveDialog;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

class PayCallbackAdapter implements RetrieveDialog.ResultListener {
    private final PayResultCallback payResult;

    public PayCallbackAdapter(PayResultCallback payResult) {
        this.payResult = payResult;
    }

    @Override
    public void onResult(PayResult payResult) {
        this.payResult.onPayResult(payResult);
    }
}
