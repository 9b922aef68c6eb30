/*
 * Consumes a batch of Google Play purchases by starting one consume flow per purchase through
 * ConsumePurchaseHelper, without a listener. It serves as the map step in
 * ConsumePurchaseHelper.consumeAll.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.Purchase;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsQuery;

import java.util.List;

final class ConsumeAllPurchases<T, R> implements io.reactivex.functions.Function {

  public static final ConsumeAllPurchases INSTANCE = new ConsumeAllPurchases();

  public final boolean consumeEach(List<? extends Purchase> list) {
    for (Purchase purchase : list) {
      GpConsumeOrderStore store = GpConsumeOrderStore.INSTANCE;
      String orderId = purchase.getOrderId();
      GoodsQuery goodsQuery = store.getOrder(orderId);
      if(goodsQuery == null){
        // Orders not found in GpConsumeOrderStore fall back to a query for the Google channel
        // keyed only by SKU, so they carry no stored commodity or link key lists.
        goodsQuery = new GoodsQuery("pay_channel_google", purchase.getSku());
      }
      ConsumePurchaseHelper.INSTANCE.consumePurchase(goodsQuery, purchase, null);
    }
    // Always true: each consume flow runs asynchronously, so this value says nothing about their
    // outcomes.
    return true;
  }

  @Override
  public Object apply(Object obj) {
    return consumeEach((List<? extends Purchase>) obj);
  }
}
