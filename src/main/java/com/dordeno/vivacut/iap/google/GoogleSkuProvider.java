/*
 * Supplies the billing client with fixed store id lists: one-time products, an empty consumable
 * list, and subscriptions. Each call builds a new list. The Arrays.asList results are fixed-size,
 * so callers cannot add or remove ids.
 */
package com.dordeno.vivacut.iap.google;

import com.dordeno.plugin.payclient.google.SkuIdProvider;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc Sku id集合提供
 */
class GoogleSkuProvider implements SkuIdProvider {

    @Override
    public List<String> getProductIds() {
        // One-time purchases, including the lifetime SKU.
        return Arrays.asList(
                "purchase_package_new",

                //! 买断
                SkuConstants.lifetimeSku,
                "one_time_purchase"
        );
    }

    @Override
    public List<String> getConsumableIds() {
        // There are no consumables; this returns a new mutable empty list each time.
        return new ArrayList<>();
    }

    @Override
    public List<String> getSubscriptionIds() {
        // The "yearly", "monthly" and "weekly" parts of these names drive the period matching in
        // subscription event reporting.
        return Arrays.asList(
                //! 订阅
                SkuConstants.yearlySku,
                SkuConstants.monthlySku,
                "weekly_pro",
                "monthly_pro_trial",
                "monthly_pro_fb",
                "yearly_pro_fb",
                "yearly_pro_59.99",
                "yearly_pro_64.99",
                "yearly_pro_promotion",
                "half_yearly_pro",
                "monthly_pro_13.99",
                "monthly_pro_promotion",
                "monthly_pro_nonorganic",
                "yearly_pro_nonorganic",
                "yearly_pro_activity",
                "yearly_pro_intro",
                "yearly_pro_notrial",
                "monthly_pro_notrial",
                "monthly_pro_intro",
                "monthly_pro",
                "yearly_pro"
        );
    }
}
