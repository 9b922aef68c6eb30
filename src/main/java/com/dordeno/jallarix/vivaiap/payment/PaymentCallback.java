/*
 * Joins Informer and PayResultListener; both are PaymentInformer, so one onPayResult serves both.
 */
package com.dordeno.jallarix.vivaiap.payment;

public interface PaymentCallback extends Informer, PayResultListener {
}
