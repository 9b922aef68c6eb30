/*
 * Builds the server consume request for one Google Play purchase and submits it through
 * IapApiProxy, returning the server's reply as a Single. ConsumePurchaseHelper.requestConsumable
 * chains it with flatMap after GpState.getGoogleAdId(), so apply receives the advertising id
 * string.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.Purchase;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.ConsumableReq;
import com.dordeno.mobile.platform.iap.model.ConsumableResp;

import java.util.List;

final class ConsumableRequestBuilder<T, R> implements io.reactivex.functions.Function {
  final Purchase purchase;
  final List commodityCodeList;

  ConsumableRequestBuilder(List commodityCodeList, Purchase purchase) {
    this.commodityCodeList = commodityCodeList;
    this.purchase = purchase;
  }

  @Override  // Function
  public Object apply(Object object) {
    // The upstream value must be a String; any other type fails the cast and errors the chain.
    return this.buildRequest(((String)object));
  }

  public final io.reactivex.Single<ConsumableResp> buildRequest(String idfa) {
    ConsumableReq req = new ConsumableReq();
    req.payType = 12;
    req.appsflyerId = GpState.getIapContext().getAppKey();
    req.countryCode = GpState.getIapContext().getCountryCode();
    req.token = GpState.getIapContext().getUserId();
    req.idfa = idfa;
    req.commodityCodeList = this.commodityCodeList;
    GpIapDispatcher dispatcher = GpIapDispatcher.getInstance();
    // The purchase's SKU is looked up in the dispatcher's VIP store. When it is absent, the
    // request goes out without the Google Play order block, so the signature and original JSON are
    // sent only for SKUs already loaded there.
    VipGoods vipGoods = ((VipGoods)dispatcher.getVipStore().get(this.purchase.getSku()));
    if(vipGoods != null) {
      ConsumableReq.GooglePlayOrder googlePlayOrderBo = new ConsumableReq.GooglePlayOrder();
      googlePlayOrderBo.originalJson = this.purchase.getOriginalJson();
      googlePlayOrderBo.signature = this.purchase.getSignature();
      googlePlayOrderBo.currency = vipGoods.getCurrencyCode();
      googlePlayOrderBo.revenue = String.valueOf(vipGoods.getDiscountTime());
      req.googlePlayOrderBos = googlePlayOrderBo;
    }
    return IapApiProxy.submitConsumable(req);
  }
}
