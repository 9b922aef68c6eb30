/*
 * Final step of the consume chain: when the ownership check passed, it consumes the purchase token
 * with Google through GooglePaymentManager and emits true once Google confirms. Failures are
 * emitted as ErrJson messages with stepType 2, and ConsumePurchaseHelper's retry reruns the whole
 * chain on them.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.Purchase;
import com.dordeno.plugin.payclient.google.GooglePayClient;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;

final class GooglePurchaseConsumer<T, R> implements io.reactivex.functions.Function {
  final Purchase purchase;

  GooglePurchaseConsumer(Purchase purchase) {
    this.purchase = purchase;
  }

  @Override  // Function
  public Object apply(Object object) {
    return this.consumeWhenPaid(((Boolean)object));
  }

  public final io.reactivex.Single<Boolean> consumeWhenPaid(boolean paid) {
    // Single.create bridges the callback-based consume API; the Single stays pending until
    // onConsumed fires.
    io.reactivex.Single<Boolean> just = io.reactivex.Single.create(
            (io.reactivex.SingleOnSubscribe<Boolean>) emitter -> {
              if(paid) {
                GooglePaymentManager.getInstance()
                        .consumePurchase(
                                purchase.getPurchaseToken(),
                                new GooglePaymentManager.ConsumeListener() {
                                  @Override // GooglePaymentManager.ConsumeListener
                                  public void onAllConsumed() {
                                  }

                                  @Override  // GooglePaymentManager.ConsumeListener
                                  public void onConsumed(int code, String purchaseToken) {
                                    // Code 0 is the success result, and only then is the stored
                                    // order removed, so a failed consume leaves the order's stored
                                    // query in GpConsumeOrderStore.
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
                // Code -998 means the server did not list every link key as owned, or there were
                // no keys to check.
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
