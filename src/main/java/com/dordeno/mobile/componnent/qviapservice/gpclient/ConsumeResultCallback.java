/*
 * Receives the final result of one consume chain started by ConsumePurchaseHelper.consumePurchase,
 * tells the optional PurchaseListener and sends the analytics event. Success always reports code
 * 0, while errors are decoded from the Throwable message as ErrJson. In both paths the listener's
 * onComplete is called after the result.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.core.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsQuery;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.plugin.payclient.google.GooglePayClient;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;

import java.util.HashMap;

public final class ConsumeResultCallback implements io.reactivex.SingleObserver {
  final Purchase purchase;
  final GoodsQuery payInfo;
  final PurchaseListener listener;

  ConsumeResultCallback(PurchaseListener listener, GoodsQuery payInfo,
      Purchase purchase) {
    this.listener = listener;
    this.payInfo = payInfo;
    this.purchase = purchase;
  }

  @Override
  public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
  }

  /**
   * The emitted flag is not read. Reaching onSuccess already means the Google consume succeeded,
   * since GooglePurchaseConsumer emits only true.
   */
  public void handleConsumed(boolean z) {
    if (this.listener != null) {
      this.listener.onPurchaseResult(true, 0, "");
    }
    ConsumePurchaseHelper.INSTANCE
        .reportConsumeResult(this.payInfo, this.purchase.getOrderId(), true, 0, null, null);
    if (this.listener != null) {
      this.listener.onComplete();
    }
  }

  @Override
  public void onError(Throwable th) {
    if (!TextUtils.isEmpty(th.getMessage())) {
      String message = th.getMessage();
      // Messages built by buildErrJson decode back to their step, code and message. Other text
      // falls back to code -999 through parseErrJson when Gson throws.
      ConsumePurchaseHelper.ErrJson errJson = ConsumePurchaseHelper.decodeErrJson(ConsumePurchaseHelper.INSTANCE, message);
      // The server reports the templates as already paid: consume the purchase locally and report it.
      if (errJson.getErrCode() == 1006062) {
        // The consume result is not awaited: the order leaves GpConsumeOrderStore only if Google
        // returns code 0, and the failure report below still runs at once.
        GooglePaymentManager.getInstance()
                .consumePurchase(this.purchase.getPurchaseToken(),
                    new GooglePaymentManager.ConsumeListener() {
                      @Override
                      public void onAllConsumed() {
                      }

                      @Override
                      public void onConsumed(int i, String str) {
                        if (i == 0) {
                          GpConsumeOrderStore store = GpConsumeOrderStore.INSTANCE;
                          String str2 = purchase.getOrderId();
                          store.removeOrder(str2);
                        }
                      }
                    });
        HashMap hashMap = new HashMap();
        String orderId = this.purchase.getOrderId();
        hashMap.put("orderId", orderId);
        Gson gson = new Gson();
        // The link keys come from the original query, not from the server reply used when checking
        // ownership.
        String json = gson.toJson(this.payInfo.getSubCodeList());
        hashMap.put("linkKeyList", json);
        hashMap.put("userId", String.valueOf(GpState.getIapContext().getUserId()));
        StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
        if (statListener != null) {
            statListener
                    .onEvent("Dev_Iap_Template_Have_Paid", hashMap);
        }
      }
      // This runs for every decoded error, including the already-paid case, so that case is still
      // reported to analytics and to the listener as a failure with its code.
      ConsumePurchaseHelper.INSTANCE.reportConsumeResult(this.payInfo, this.purchase.getOrderId(), false, errJson.getErrCode(),
          errJson.getErrMsg(), errJson.getStepType());
      if (this.listener != null) {
        this.listener.onPurchaseResult(false, errJson.getErrCode(), errJson.getErrMsg());
      }
    } else {
      // Errors with a null or empty message get code -999 and stepType 1.
      if (this.listener != null) {
        this.listener.onPurchaseResult(false, -999, "unknow error");
      }
      ConsumePurchaseHelper.INSTANCE
          .reportConsumeResult(this.payInfo, this.purchase.getOrderId(), false, -999, "unknow error", 1);
    }
    if (this.listener != null) {
      this.listener.onComplete();
    }
  }

  @Override
  public void onSuccess(Object obj) {
    handleConsumed(((Boolean) obj).booleanValue());
  }
}
