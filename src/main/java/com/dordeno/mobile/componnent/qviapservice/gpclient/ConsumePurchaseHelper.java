/*
 * Runs the consume flow for Google Play purchases: it asks the server to record the purchase,
 * checks that the user now owns the bought link keys, then consumes the purchase with Google and
 * reports the outcome. Errors travel through the chain as Throwables whose message is a
 * JSON-encoded ErrJson. They are built with buildErrJson and read back with decodeErrJson in
 * ConsumeResultCallback. The static synthetic wrappers give the package-level classes access to
 * the private helpers through the shared INSTANCE.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import io.reactivex.Observer;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.core.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsQuery;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.ConsumableResp;
import com.dordeno.mobile.platform.iap.model.ModelResp;

import java.util.HashMap;
import java.util.List;

public final class ConsumePurchaseHelper {
  public static final ConsumePurchaseHelper INSTANCE = new ConsumePurchaseHelper();

  private ConsumePurchaseHelper() {
  }

  // Emits true only when the server lists every given link key as owned by the user.
  private final io.reactivex.Single<Boolean> checkTemplatesPaid(String userToken, List<String> list, Integer type) {
    // With no keys there is nothing to verify, so the result is false without a server call. This
    // later makes GooglePurchaseConsumer fail with code -998.
    if (list == null || list.isEmpty()) {
      io.reactivex.Single<Boolean> notPaid = io.reactivex.Single.just(false);
      return notPaid;
    }
    io.reactivex.Single<ModelResp> single;
    // A single key is passed to the query. With several keys the query is sent with null in its
    // place, and TemplateOwnershipChecker matches all keys against whatever the server returns.
    if (list.size() == 1) {
      single = IapApiProxy.queryUserModel(userToken, list.get(0), type);
    } else {
      single = IapApiProxy.queryUserModel(userToken, null, type);
    }
    io.reactivex.Single<Boolean> resultSingle = single.map(new TemplateOwnershipChecker<>(list));
    return resultSingle;
  }

  private final io.reactivex.Single<ConsumableResp> requestConsumable(List<String> commodityCodeList,
      Purchase purchase) {

    // The advertising id is fetched first because ConsumableRequestBuilder puts it into the
    // request.
    io.reactivex.Single<ConsumableResp> single = GpState.getGoogleAdId()
        .flatMap(new ConsumableRequestBuilder<>(commodityCodeList, purchase));

    return single;
  }

  public final void consumeAll(List<? extends Purchase> purchaseList) {
    // An empty list returns early, so no background work is scheduled.
    if ((purchaseList.isEmpty() ? 1 : 0) != 0) {
      return;
    }
    io.reactivex.Observable.just(purchaseList).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(ConsumeAllPurchases.INSTANCE).subscribe((Observer) new ConsumeResultObserver());
  }

  public final void consumePurchase(GoodsQuery goodsQuery, Purchase purchase,
      PurchaseListener purchaseListener) {
    // Without a user id nothing is subscribed, so the listener is never called back.
    String token = GpState.getIapContext().getUserId();
    if (token != null) {
      // retry(3) sits after both flatMaps, so any error resubscribes the whole chain from the
      // advertising id fetch, up to three more times. Only the last error reaches
      // ConsumeResultCallback.onError.
      requestConsumable(goodsQuery.getCommodityCodeList(), purchase).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
          .flatMap(new ConsumableRespMapper<>(goodsQuery, token))
          .flatMap(new GooglePurchaseConsumer<>(purchase)).retry(3L)
          .subscribe((io.reactivex.SingleObserver) new ConsumeResultCallback(purchaseListener, goodsQuery, purchase));
    }
  }

  /**
   * Error payload carried as the message of Throwables in the consume chain; Gson maps the field
   * names stepType, errCode and errMsg to JSON keys.
   */
  public static final class ErrJson {

    private int stepType;
    private int errCode;
    private String errMsg;

    public ErrJson(int stepType, int errCode, String errMsg) {
      this.stepType = stepType;
      this.errCode = errCode;
      this.errMsg = errMsg;
    }

    public final int getErrCode() {
      return this.errCode;
    }

    public final void setErrCode(int i) {
      this.errCode = i;
    }

    public final String getErrMsg() {
      return this.errMsg;
    }

    public final void setErrMsg(String str) {
      this.errMsg = str;
    }

    public final int getStepType() {
      return this.stepType;
    }

    public final void setStepType(int i) {
      this.stepType = i;
    }
  }

  /**
   * Sends one analytics event describing a consume outcome. Optional values are left out of the
   * map when null, and the lists are added as JSON strings.
   */
  public final void reportConsumeResult(GoodsQuery goodsQuery, String str, boolean z, int errCode,
      String errMsg, Integer stepType) {
    HashMap hashMap = new HashMap();
    hashMap.put("skuId", goodsQuery.getSkuId());
    if (str != null) {
      hashMap.put("orderId", str);
    }
    List<String> commodityCodes = goodsQuery.getCommodityCodeList();
    if (commodityCodes != null) {
      Gson gson = new Gson();
      String json = gson.toJson(commodityCodes);
      hashMap.put("commodityCodeList", json);
    }
    List<String> templateIds = goodsQuery.getSubCodeList();
    if (templateIds != null) {
      Gson gson2 = new Gson();
      String json2 = gson2.toJson(templateIds);
      hashMap.put("linkKeyList", json2);
    }
    // String.valueOf turns a null user id into the text "null" rather than skipping the key.
    hashMap.put("userId", String.valueOf(GpState.getIapContext().getUserId()));
    hashMap.put("isSuccess", String.valueOf(z));
    hashMap.put("errCode", String.valueOf(errCode));
    if (errMsg != null) {
      hashMap.put("errMsg", errMsg);
    }
    if (stepType != null) {
      hashMap.put("stepType", String.valueOf(stepType.intValue()));
    }
    // No event is sent when no analytics listener is set.
    StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
    if (statListener != null) {
      statListener
          .onEvent("Dev_Iap_Consume_Purchase_Result", hashMap);
    }
  }

  public static final /* synthetic */ ErrJson decodeErrJson(ConsumePurchaseHelper consumePurchaseHelper, String str) {
    return consumePurchaseHelper.parseErrJson(str);
  }

  private final ErrJson parseErrJson(String str) {
    try {
      Gson gson = new Gson();
      Object fromJson = gson
          .fromJson(str, ErrJson.class);
      return (ErrJson) fromJson;
    } catch (Exception e2) {
      e2.printStackTrace();
      // Messages that fail to parse map to stepType 1, code -999 and an empty message, matching
      // the unknown-error code used in ConsumeResultCallback.
      return new ErrJson(1, -999, "");
    }
  }

  private final String toErrJsonString(int i, int i2, String str) {
    ErrJson errJson = new ErrJson(i, i2, str);
    Gson gson = new Gson();
    String json = gson.toJson(errJson);
    return json;
  }

  public static final /* synthetic */ String buildErrJson(ConsumePurchaseHelper consumePurchaseHelper, int i, int i2, String str) {
    return consumePurchaseHelper.toErrJsonString(i, i2, str);
  }

  public static final /* synthetic */ io.reactivex.Single queryTemplatesPaid(ConsumePurchaseHelper consumePurchaseHelper, String str, List list, Integer num) {
    return consumePurchaseHelper.checkTemplatesPaid(str, list, num);
  }
}
