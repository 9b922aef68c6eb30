package com.dordeno.jallarix.vivaiap.payment;

/**
 * Finds the pay channel of a name.
 */
public interface PaymentClient {
    PayChannel getChannel(String channel);
}
