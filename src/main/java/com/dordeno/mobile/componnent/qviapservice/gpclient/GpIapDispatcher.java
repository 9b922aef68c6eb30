/*
 * Singleton front for the Google Play purchase flow. Payments and redeem codes go to the
 * GpIapWorker singleton, which getWorker also hands to the Dispatcher base class. Store queries
 * read the base class's goods and VIP stores. It also decides whether payment is currently
 * possible and whether a valid VIP purchase exists.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.dispatcher.DispatchWorker;
import com.dordeno.jallarix.vivaiap.dispatcher.Dispatcher;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;

public class GpIapDispatcher extends Dispatcher<VipGoods, GoodsInfo> {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GpIapDispatcher instance;

    private GpIapDispatcher() {
    }

    public static GpIapDispatcher getInstance() {
        if (instance == null) {
            synchronized (GpIapDispatcher.class) {
                if (instance == null) {
                    instance = new GpIapDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    protected DispatchWorker<VipGoods, GoodsInfo> getWorker() {
        return GpIapWorker.getInstance();
    }

    public void pay(Context context,
                    String payChannel,
                    String goodId,
                    PaymentInformer informer,
                    PurchaseRequest request) {
        GpIapWorker.getInstance().pay(context, payChannel, goodId, informer, request);
    }

    public void refreshPurchases() {
        // When the VIP goods store is empty, the refresher is reset before refreshing; otherwise
        // refresh runs on whatever state the refresher already holds.
        if (getVipStore().isEmpty()) {
            getRefresher().reset();
        }
        getRefresher().refresh();
    }

    /**
     * Only the Google channel is served, and only once the billing connection is ready.
     */
    public boolean isSupportPay(String channelType) {
        // Example: "pay_channel_google" with the billing manager not yet ready gives false, and
        // any other channel name gives false regardless.
        return "pay_channel_google".equals(channelType)
                && com.dordeno.plugin.payclient.google.GooglePaymentManager.getInstance().isReady();
    }

    public io.reactivex.Single<BaseResponse> redeemCode(String redeemCode) {
        return GpIapWorker.getInstance().redeemCode(redeemCode);
    }

    public boolean hasVipPurchase() {
        // Returns true at the first purchase that is both TYPE_VIP and valid; an empty store
        // returns false.
        for (GoodsInfo purchase : getGoodsStore().getAll()) {
            if (purchase.getType() == ProductType.TYPE_VIP && purchase.isValid()) {
                return true;
            }
        }
        return false;
    }
}
