/*
 * Holds a list of goods configs together with the time it was saved, in milliseconds.
 */
package com.dordeno.mobile.componnent.qviapservice.goods;

import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;

import java.util.List;

public final class IapGoodsConfigCache {
    private long saveTimeMillis;
    private List<? extends VipGoodsConfig> data;

    public IapGoodsConfigCache(long saveTimeMillis, List<? extends VipGoodsConfig> data) {
        this.saveTimeMillis = saveTimeMillis;
        this.data = data;
    }

    public final long getSaveTimeMillis() {
        return this.saveTimeMillis;
    }

    public final void setSaveTimeMillis(long saveTimeMillis) {
        this.saveTimeMillis = saveTimeMillis;
    }

    /**
     * The unchecked cast returns the stored list itself, typed so its elements are read as
     * VipGoodsConfig whatever subtype list was stored.
     */
    public final List<VipGoodsConfig> getData() {
        return (List<VipGoodsConfig>) this.data;
    }

    public final void setData(List<? extends VipGoodsConfig> data) {
        this.data = data;
    }
}
