/*
 * Tells ordinary goods from VIP items; each GoodsInfo holds one.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

public enum ProductType {
    TYPE_GOODS,

    TYPE_VIP
}
