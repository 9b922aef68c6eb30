/*
 * Declares the backend that performs purchasing, restoring, purchase and SKU queries, order
 * verification and sign lookups. ProManager reaches the single installed instance through
 * IapServiceHolder and forwards most calls to it unchanged.
 */
package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.payment.PayResultListener;

import java.util.List;

/**
 * 不要直接调用该类，请调用 {@link ProManager} 中的功能
 */
public interface IapService {
    /**
     * from carries the subscription entrance value that ProManager.pay reads from KeyValueStore,
     * or an empty string when none is stored.
     */
    void pay(Context context, String payChannel, String vipSkuId, PayResultListener callback, String from);

    void restoreProInfo2();

    boolean isPro();

    GoodsInfo getVipInfo(String vipKey);

    boolean isPayChannelSupported(String payChannel);

    List<GoodsInfo> getAllPurchases();

    boolean isSkuPurchased(String orderId);

    void refreshPurchases();

    VipGoods getSkuInfo(String sku);

    String getSkuPrice(String sku);

    void setTemplateInfo(String templateName, String vvcID, String category);

    void recordTemplateIds(String from, String[] templates);

    Single<BaseResponse> requestVerify(String order);

    String getSignSecret();

    String getFallbackSign();

    String getSignKey();

    int getFreeTrialDays();

    void showRetrieveDialog(Activity activity, IapListener iapListener);
}
