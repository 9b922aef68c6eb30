package com.dordeno.jallarix.vivaiap.payment;

/**
 * Told of every payment result a dispatch worker sees.
 */
public interface PayCallback {
    void onResult(PayResult result);
}
