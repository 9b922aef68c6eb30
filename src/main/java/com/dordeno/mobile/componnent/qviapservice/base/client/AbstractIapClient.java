/*
 * Contract each payment backend implements so PaymentClientRegistry can drive it by ClientType. It
 * covers membership status, item stores, restore, purchase, redeem and setup. The registry calls
 * addListener with the IapConfig given to initClients and routes its redeemCode to redeemCode2.
 */
package com.dordeno.mobile.componnent.qviapservice.base.client;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.core.IapConfig;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

public abstract class AbstractIapClient {

    public abstract boolean isVip();

    public abstract ItemStore<GoodsInfo> getPurchaseProvider();

    public abstract ItemStore<VipGoods> getGoodsProvider();

    public abstract Appraiser getAppraiser();

    public abstract void restorePurchase();

    public abstract void purchase(Context context, String paySource, String sku, PaymentInformer listener, PurchaseRequest extra);

    /**
     * Receives the configuration; the registry calls it once per initClients call that lists this
     * client's type.
     */
    public abstract void addListener(IapConfig iapContext);

    public abstract boolean isSupportPay(String payChannelType);

    public abstract Single<BaseResponse> redeemCode2(String redeemCode);
}
