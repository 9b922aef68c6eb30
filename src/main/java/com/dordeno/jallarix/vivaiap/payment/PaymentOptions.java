package com.dordeno.jallarix.vivaiap.payment;

import org.json.JSONObject;

/**
 * Extra data a payment carries to the back end; none unless the caller gives some.
 */
public interface PaymentOptions {
    default JSONObject getExtra() {
        return null;
    }
}
