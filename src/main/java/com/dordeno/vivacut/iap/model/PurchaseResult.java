/*
 * Mutable purchase outcome whose code starts at -1 and success at false.
 */
package com.dordeno.vivacut.iap.model;

public class PurchaseResult {
    public int code = -1;
    public boolean success = false;
    public String message;
    public String skuId;
}
