/*
 * Static entry points that route store, payment-client, purchase and redeem calls to a single
 * IapBaseService delegate, a GpPaymentFactory. GpIapWorker takes its coffers and payment client
 * from here and sends payments and redeem codes through it.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.core.IapBaseService;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;

final class GpIapFacade {

    /**
     * Created eagerly, and getDelegate rebuilds it if it has become null, so callers should use
     * getDelegate rather than this field.
     */
    private static IapBaseService delegate = new GpPaymentFactory();

    static Coffer<GoodsInfo> getPurchaseCoffer() {
        return getDelegate().getGoodsStore();
    }

    static Coffer<VipGoods> getSkuCoffer() {
        return getDelegate().getVipGoodsStore();
    }

    static PaymentClient getPaymentManager() {
        return getDelegate().getPaymentClient();
    }

    static void pay(Context context, String channelType, String sku,
                    PaymentInformer informer, PurchaseRequest request) {
        getDelegate().startPurchase(context, channelType, sku, informer, request);
    }

    static io.reactivex.Single<BaseResponse> redeemCode(String userId, String redeemCode) {
        // The user ID goes first and the redeem code second in the verifyOrder call.
        return getDelegate().verifyOrder(userId, redeemCode);
    }

    static IapBaseService getDelegate() {
        if (delegate == null) {
            delegate = new GpPaymentFactory();
        }
        return delegate;
    }

}
