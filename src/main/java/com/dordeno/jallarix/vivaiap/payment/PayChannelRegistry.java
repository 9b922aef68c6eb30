/*
 * Adds nothing to PaymentClient: a registry that finds a pay channel by its name.
 */
package com.dordeno.jallarix.vivaiap.payment;

public interface PayChannelRegistry extends PaymentClient {
}
