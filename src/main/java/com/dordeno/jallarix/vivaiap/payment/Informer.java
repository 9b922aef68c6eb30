/*
 * Adds nothing to PaymentInformer; it is one more name for a payment-result receiver.
 */
package com.dordeno.jallarix.vivaiap.payment;

public interface Informer extends PaymentInformer {
}
