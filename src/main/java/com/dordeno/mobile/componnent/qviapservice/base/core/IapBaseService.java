/*
 * Base for an IAP back end: subclasses supply factories for two item stores, a payment client and
 * a purchase dispatcher, and this class creates each one on first request and reuses it
 * afterwards. Purchases go through startPurchase to the dispatcher, which decides whether to
 * launch. Order verification goes straight to the platform API proxy.
 */
package com.dordeno.mobile.componnent.qviapservice.base.core;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;

public abstract class IapBaseService {
    private Coffer<VipGoods> vipGoodsStore;
    private Coffer<GoodsInfo> goodsStore;
    private PaymentClient paymentClient;
    private PurchaseDispatcher gate;


    /**
     * If createGoodsStore returns null, nothing is cached and the next call runs the factory
     * again; the same holds for the other lazy getters and obtainGate.
     */
    public Coffer<GoodsInfo> getGoodsStore() {
        if (goodsStore != null) {
            return goodsStore;
        }

        this.goodsStore = createGoodsStore();
        return goodsStore;
    }

    public Coffer<VipGoods> getVipGoodsStore() {
        if (vipGoodsStore != null) {
            return vipGoodsStore;
        }

        this.vipGoodsStore = createVipGoodsStore();
        return vipGoodsStore;
    }

    public PaymentClient getPaymentClient() {
        if (paymentClient != null) {
            return paymentClient;
        }

        this.paymentClient = createPaymentClient();
        return paymentClient;
    }


    /**
     * 通过支付分发器发起购买，分发器不存在时不做处理。
     */
    public void startPurchase(Context context,
            String skuId,
            String entrance,
            PaymentInformer options,
            PurchaseRequest request) {
        PurchaseDispatcher dispatcher = obtainGate();
        // A subclass may return null from createGate, in which case the purchase is dropped
        // without any callback.
        if (dispatcher == null) {
            return;
        }

        dispatcher.dispatch(context, skuId, entrance, options, request);

    }


    private PurchaseDispatcher obtainGate() {
        if (gate == null) {
            this.gate = createGate();
        }
        return gate;
    }

    /**
     * 调用平台 IAP 接口
     */
    public Single<BaseResponse> verifyOrder(String orderId, String receipt) {
        // Uses neither the stores nor the payment client; the Single comes from IapApiProxy as is.
        return IapApiProxy.verifyOrder(orderId, receipt);
    }

    protected abstract Coffer<GoodsInfo> createGoodsStore();

    protected abstract Coffer<VipGoods> createVipGoodsStore();

    protected abstract PaymentClient createPaymentClient();

    protected abstract PurchaseDispatcher createGate();

}
