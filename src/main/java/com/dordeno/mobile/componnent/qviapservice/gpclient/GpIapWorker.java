/*
 * Worker behind GpIapDispatcher that supplies the parts the DispatchWorker base class builds.
 * These are a ValidityChecker purchase filter, coffers and a payment client taken from
 * GpIapFacade, and listeners that turn warehouse, coffer and payment events into IapCallbacks
 * notifications. Payments and redeem codes pass through it to GpIapFacade. Payment results arrive
 * through GpPayCallback, which calls onPayResult.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.IapCallbacks;
import com.dordeno.mobile.componnent.qviapservice.base.core.ValidityChecker;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.base.model.WarehouseItem;
import com.dordeno.jallarix.vivaiap.coffer.Coffer;
import com.dordeno.jallarix.vivaiap.coffer.CofferListener;
import com.dordeno.jallarix.vivaiap.coffer.CofferResult;
import com.dordeno.jallarix.vivaiap.dispatcher.DispatchWorker;
import com.dordeno.jallarix.vivaiap.payment.PaymentClient;
import com.dordeno.jallarix.vivaiap.payment.PayCallback;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;
import com.dordeno.jallarix.vivaiap.warehouse.WarehouseListener;

import java.util.List;

class GpIapWorker extends DispatchWorker<VipGoods, GoodsInfo> {

    /**
     * Volatile for the double-checked locking in getInstance, so other threads never see a partly
     * built worker.
     */
    private static volatile GpIapWorker instance;

    private GpIapWorker() {
    }

    static GpIapWorker getInstance() {
        if (instance == null) {
            synchronized (GpIapWorker.class) {
                if (instance == null) {
                    instance = new GpIapWorker();
                }
            }
        }
        return instance;
    }

    @Override
    protected Filter<GoodsInfo> createPurchaseWarehouse() {
        // Purchases in the warehouse pass through ValidityChecker as their filter.
        return new ValidityChecker();
    }

    @Override
    protected WarehouseListener createWarehouseListener() {
        return new WarehouseListener() {

            @Override
            public void onItemChanged(int action, WarehouseItem item) {
            }

            @Override
            public void onPrimaryUpdated() {
                // A primary update maps to notifyStart and a secondary update maps to
                // notifyFinish.
                IapCallbacks.notifyStart();
            }

            @Override
            public void onSecondaryUpdated() {
                IapCallbacks.notifyFinish();
            }
        };
    }

    @Override
    protected Coffer<VipGoods> createSkuCoffer() {
        return GpIapFacade.getSkuCoffer();
    }

    @Override
    protected Coffer<GoodsInfo> createPurchaseCoffer() {
        return GpIapFacade.getPurchaseCoffer();
    }

    @Override
    protected PaymentClient createPaymentManager() {
        return GpIapFacade.getPaymentManager();
    }

    /**
     * Static so the shared GpPayCallback can call it without holding a worker. It flattens the
     * result into code, success flag, message and order ID for IapCallbacks.
     */
    static void onPayResult(final PayResult result) {
        IapCallbacks.notifyResult(
                result.getCode(),
                result.isSuccess(),
                result.getMessage(),
                result.getOrderId());
    }

    @Override
    protected PayCallback createPaymentCallback() {
        return GpPayCallback.INSTANCE;
    }

    @Override
    protected CofferListener<VipGoods, GoodsInfo> createCofferListener() {
        return new CofferListener<VipGoods, GoodsInfo>() {
            @Override
            public void onGoodsChanged(CofferResult result, List<GoodsInfo> list) {
                // Only purchase coffer changes are reported; changes to the VIP goods coffer below
                // are ignored.
                IapCallbacks.notifyCofferResult(result);
            }

            @Override
            public void onVipGoodsChanged(CofferResult result, List<VipGoods> list) {
            }
        };
    }

    void pay(Context context,
             String payChannel,
             String goodId,
             PaymentInformer informer,
             PurchaseRequest request) {
        GpIapFacade.pay(context, payChannel, goodId, informer, request);
    }

    io.reactivex.Single<BaseResponse> redeemCode(String redeemCode) {
        // The user ID comes from the config stored by GpState.init; before init runs,
        // getIapContext returns null and this call fails.
        return GpIapFacade.redeemCode(GpState.getIapContext().getUserId(), redeemCode);
    }

}
