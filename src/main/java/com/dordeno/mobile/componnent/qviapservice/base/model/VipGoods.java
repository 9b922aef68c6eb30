/*
 * Warehouse item for a VIP offer keyed by its SKU code. It holds display prices as strings, a long
 * priceMicros value, currency, type, trial and subscription periods, and discount time. Trial
 * length is derived by handing the stored period string to PeriodParser. The default-selection
 * flag is not stored on the object; it is looked up in the shared goods config provider by item
 * id.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.util.PeriodParser;
import com.dordeno.mobile.componnent.qviapservice.goods.IapGoodsConfigProvider;
import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;

/**
 * VIP 商品 model
 */
public class VipGoods extends WarehouseItem {

    private String currencyCode;//货币码
    private String price;
    private long priceMicros;
    private String localPrice;
    private String originalPrice;

    private String name;
    private String freeTrialPeriod;
    private String type;
    private String description;
    private long discountTime;
    //订阅周期
    private String subscriptionPeriod;

    public VipGoods(String skuCode) {
        super(skuCode);
    }

    public void setName(String value) {
        name = value;
    }

    public boolean hasFreeTrial() {
        // True for any non-null, non-empty period string; the text itself is not parsed here.
        return !TextUtils.isEmpty(freeTrialPeriod);
    }

    public int getFreeTrialDays() {
        // Hands the raw period text, even when null, to PeriodParser; call hasFreeTrial first if a
        // missing trial must be told apart.
        return PeriodParser.toDays(freeTrialPeriod);
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public void setFreeTrialPeriod(String value) {
        freeTrialPeriod = value;
    }

    public void setPrice(String value) {
        price = value;
    }

    public String getPrice() {
        return price;
    }

    public void setPriceMicros(long value) {
        priceMicros = value;
    }

    public void setLocalPrice(String value) {
        localPrice = value;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public void setOriginalPrice(String value) {
        originalPrice = value;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public long getDiscountTime() {
        return discountTime;
    }

    public void setDiscountTime(long value) {
        discountTime = value;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public void setSubscriptionPeriod(String value) {
        subscriptionPeriod = value;
    }

    /**
     * The goods the goods config puts first is the one chosen by default.
     */
    public boolean isDefaultSelected() {
        // Computed on each call from IapGoodsConfigProvider.INSTANCE, so it reflects the config
        // current at call time.
        return IapGoodsConfigProvider.INSTANCE.isLeadingGoods(getId());
    }
}
