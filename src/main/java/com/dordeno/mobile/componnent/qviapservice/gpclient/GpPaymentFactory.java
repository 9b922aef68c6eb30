/*
 * Supplies the Google Play pieces to IapBaseService: a goods store, a VIP goods store, a payment
 * channel registry and a purchase gate. Each factory method builds a new object on every call.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.dordeno.mobile.componnent.qviapservice.base.core.IapBaseService;
import com.dordeno.mobile.componnent.qviapservice.base.core.PurchaseDispatcher;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.jallarix.vivaiap.coffer.CofferProvider;
import com.dordeno.jallarix.vivaiap.payment.PayChannelRegistry;

public class GpPaymentFactory extends IapBaseService {

    @Override
    protected CofferProvider<GoodsInfo> createGoodsStore() {
        return new PurchaseQueryLoader();
    }

    @Override
    protected CofferProvider<VipGoods> createVipGoodsStore() {
        return new SkuQueryLoader();
    }

    @Override
    protected PayChannelRegistry createPaymentClient() {
        return new GpChannelRegistry();
    }

    @Override
    protected PurchaseDispatcher createGate() {
        return new GpPayer();
    }
}
