/*
 * Warehouse item describing a purchasable product, with a fixed validity flag and product type
 * plus mutable title, quantity, ownership, auto-renew and expiry fields.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

public class GoodsInfo extends WarehouseItem {

    private final boolean valid;
    private ProductType type;

    private String title;// 标题
    private int quantity;//数量
    private boolean owned = false;//是否已有

    /**
     * 是否自动续费
     */
    private boolean autoRenew;
    /**
     * 记录订阅时间
     */
    private long expireTime;

    /**
     * isVip becomes the final valid flag that ValidityChecker reads, so validity cannot change
     * after construction.
     */
    public GoodsInfo(String componentKey, boolean isVip, ProductType productType) {
        super(componentKey);
        this.valid = isVip;
        this.type = productType;
    }

    public boolean isValid() {
        return valid;
    }

    public ProductType getType() {
        return type;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    /**
     * Returns 0 until setExpireTime is called.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }
}
