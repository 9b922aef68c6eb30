/*
 * Holds one SKU's id, fixed at construction, plus freely writable price, discount and total
 * display text.
 */
package com.dordeno.vivacut.iap.home.model;

public class ProHomeSkuEntity {

    public final String skuId;

    public CharSequence price;
    public CharSequence discount;
    public String total;

    public ProHomeSkuEntity(String skuId) {
        this.skuId = skuId;
    }
}
