package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.Purchase;
import com.dordeno.plugin.payclient.google.GooglePayClient;

final class GooglePurchaseConsumer<T, R> implements b.a.e.f_2 {
  final Purchase purchase;

  GooglePurchaseConsumer(Purchase purchase) {
    this.purchase = purchase;
  }

  @Override  // b.a.e.f_2
  public Object apply(Object object) {
    return this.consumeWhenPaid(((Boolean)object));
  }

  /**
   * Completes only when GooglePayClient answers. Emits true and removes the stored order when the
   * code is 0. Any other code fails with step 2 and that code.
   */
  public final b.a.t<Boolean> consumeWhenPaid(boolean paid) {
    b.a.t<Boolean> just = b.a.t.a(
            (b.a.w) emitter -> {
              if(paid) {
                GooglePayClient.getInstance()
                        .acknowledgePurchase(
                                purchase.getPurchaseToken(),
                                new GooglePayClient.ConsumeListener() {
                                  @Override // GooglePayClient.ConsumeListener
                                  public void onAllConsumed() {
                                  }

                                  @Override  // GooglePayClient.ConsumeListener
                                  public void onConsumed(int code, String purchaseToken) {
                                    if(code == 0) {
                                      GpConsumeOrderStore store = GpConsumeOrderStore.INSTANCE;
                                      String orderId = purchase.getOrderId();
                                      store.removeOrder(orderId);
                                      emitter.onSuccess(true);
                                    }
                                    else {
                                      emitter.onError(new Throwable(
                                              ConsumePurchaseHelper.buildErrJson(
                                                      ConsumePurchaseHelper.INSTANCE,
                                                      2,
                                                      code,
                                                      "consume failed")));
                                    }
                                  }
                                });
              }
              else {
                // Not paid fails at once with step 2 and code -998, without calling Google Play.
                emitter.onError(new Throwable(ConsumePurchaseHelper.buildErrJson(
                        ConsumePurchaseHelper.INSTANCE,
                        2,
                        -998,
                        "cannot found right")));
              }
            });
    return just;
  }
}
