/*
 * Shared payment callback that passes every PayResult to GpIapWorker.onPayResult, which reports it
 * through IapCallbacks.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

class GpPayCallback implements PayCallback {

    public static final GpPayCallback INSTANCE = new GpPayCallback();

    @Override
    public void onResult(PayResult result) {
        GpIapWorker.onPayResult(result);
    }

}
