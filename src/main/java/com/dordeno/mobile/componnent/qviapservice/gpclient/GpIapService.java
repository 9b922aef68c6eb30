/*
 * Google Play implementation of AbstractIapClient. Registering a config starts billing setup in
 * GpState. Purchase, restore, redeem, VIP status and store queries are forwarded to the
 * GpIapDispatcher singleton. addListener has to run before redeemCode2, which reads the user ID
 * from the stored config.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.client.AbstractIapClient;
import com.dordeno.mobile.componnent.qviapservice.base.core.IapConfig;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Checker;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

public final class GpIapService extends AbstractIapClient {

    @Override
    public void addListener(IapConfig iapContext) {
        // GpState.init ignores later calls unless a failed connection or a disconnect has cleared
        // its initialized flag.
        GpState.init(iapContext);
    }

    @Override
    public boolean isSupportPay(String channelType) {
        return GpIapDispatcher.getInstance().isSupportPay(channelType);
    }

    @Override
    public void purchase(Context context, String channelType, String skuId, PaymentInformer informer, PurchaseRequest purchaseRequest) {
        // The channelType argument is not used; every purchase is sent with "pay_channel_google".
        GpIapDispatcher.getInstance().pay(context, "pay_channel_google", skuId, informer, purchaseRequest);
    }

    @Override
    public io.reactivex.Single<BaseResponse> redeemCode2(String redeemCode) {
        io.reactivex.Single<BaseResponse> redeemCode1 = GpIapDispatcher.getInstance().redeemCode(redeemCode);
        return redeemCode1;
    }

    @Override
    public void restorePurchase() {
        // Restoring is done by refreshing purchases through the dispatcher, which resets the
        // refresher first when the VIP goods store is empty.
        GpIapDispatcher.getInstance().refreshPurchases();
    }

    @Override
    public boolean isVip() {
        GpIapDispatcher instance = GpIapDispatcher.getInstance();
        // True only when the goods store holds a purchase that is both TYPE_VIP and valid.
        return instance.hasVipPurchase();
    }

    @Override
    public ItemStore<GoodsInfo> getPurchaseProvider() {
        GpIapDispatcher instance = GpIapDispatcher.getInstance();
        return instance.getGoodsStore();
    }

    @Override
    public ItemStore<VipGoods> getGoodsProvider() {
        GpIapDispatcher instance = GpIapDispatcher.getInstance();
        return instance.getVipStore();
    }

    @Override
    public Checker getAppraiser() {
        GpIapDispatcher instance = GpIapDispatcher.getInstance();
        return instance.getAppraiser();
    }
}
