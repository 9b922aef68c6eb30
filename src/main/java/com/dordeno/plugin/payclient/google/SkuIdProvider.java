/*
 * Supplies SKU id lists for subscriptions, products and consumables.
 */
package com.dordeno.plugin.payclient.google;

import java.util.List;

public interface SkuIdProvider {
    List<String> getSubscriptionIds();

    List<String> getProductIds();

    List<String> getConsumableIds();
}
