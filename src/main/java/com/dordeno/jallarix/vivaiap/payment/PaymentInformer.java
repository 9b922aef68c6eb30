package com.dordeno.jallarix.vivaiap.payment;

/**
 * Hears the result of one payment; extraData is the channel's payload (the purchases as JSON).
 */
public interface PaymentInformer extends PaymentOptions {
    void onPayResult(PayResult result, String extraData);
}
