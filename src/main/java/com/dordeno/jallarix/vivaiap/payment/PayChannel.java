package com.dordeno.jallarix.vivaiap.payment;

import android.app.Activity;

/**
 * A way to pay (Google Play, ...).
 */
public interface PayChannel {
    String getName();

    void pay(Activity activity, PayParam payParam);

    boolean isSubscriptionSupported();

    /**
     * Where the channel hands each result.
     */
    void setInformer(PaymentInformer informer);
}
