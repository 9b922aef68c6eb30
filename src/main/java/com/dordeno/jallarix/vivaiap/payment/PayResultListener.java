/*
 * Adds nothing to PaymentInformer; it is the common parent of PayListener and PayObserver.
 */
package com.dordeno.jallarix.vivaiap.payment;

public interface PayResultListener extends PaymentInformer {
}
