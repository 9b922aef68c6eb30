/*
 * Another name for PayResultListener, and so for PaymentInformer; it declares nothing of its own.
 */
package com.dordeno.jallarix.vivaiap.payment;

public interface PayListener extends PayResultListener {
}
