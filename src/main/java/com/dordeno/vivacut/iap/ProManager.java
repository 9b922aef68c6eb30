/*
 * Singleton front for pro features. Every feature method except isProUser goes to the IapService
 * in IapServiceHolder, so a service must be set first or those calls hit a null reference. pay
 * adds the stored subscription entrance as the purchase source. isProUser and getProSign decide
 * pro status the same way: they first ask the service, then scan a fixed list of twelve pro SKUs
 * until one is purchased. getProSign then signs the current minute count with either the pro or
 * the non-pro secret.
 */
package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.iap.check.sku.SkuPackages;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.router.iap.ProSignUtils;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.jallarix.vivaiap.payment.PayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有Pro中心的功能接口，包括购买，检测，恢复，校验。
 */
@LDPProtect
public class ProManager {
    private ProManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily, and class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ProManager INSTANCE = new ProManager();
    }

    public static ProManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void pay(Context context, String payChannel, String vipskuId, PayResultListener callback) {
        String fromStore = "";
        // Uses the stored subscription entrance only when it is non-empty. Null and "" both become
        // "", so the service never receives null as from.
        if (!TextUtils.isEmpty(KeyValueStore.SubscribeEntranceStore.value())) {
            fromStore = KeyValueStore.SubscribeEntranceStore.value();

        }

        IapServiceHolder.getService().pay(context, payChannel, vipskuId, callback, fromStore);
    }

    public void restoreProInfo() {
        IapServiceHolder.getService().restoreProInfo2();
    }

    public boolean isProUser() {
        // Only this method tolerates a missing service, reporting a non-pro user instead of
        // failing.
        if (IapServiceHolder.getService() == null) {
            return false;
        }

        // The service's own verdict wins, and the SKU scan below runs only when it reports not
        // pro.
        if (IapServiceHolder.getService().isPro()) {
            return true;
        }

        Map<String, String> skuMap = new HashMap<>();
        List<String> skuArray = new ArrayList<>();
        skuArray.add(SkuPackages.getProMonthlySku());
        skuArray.add(SkuPackages.getProYearlySku());
        skuArray.add(SkuPackages.getAllPrivilegesSku());
        skuArray.add(SkuPackages.getMonthlyProFbSku());
        skuArray.add(SkuPackages.getYearlyProFbSku());
        skuArray.add(SkuPackages.getWeeklyProSku());
        skuArray.add(SkuPackages.getMonthlyProTrialSku());
        skuArray.add(SkuPackages.getMonthlyPro1399Sku());
        skuArray.add(SkuPackages.getMonthlyProPromotionSku());
        skuArray.add(SkuPackages.getYearlyPro5999Sku());
        skuArray.add(SkuPackages.getYearlyPro6499Sku());
        skuArray.add(SkuPackages.getYearlyProPromotionSku());

        boolean hasPurchased = false;
        // Stops at the first purchased SKU, so each call checks at most twelve SKUs and returns
        // true as soon as one is owned.
        for (String sku : skuArray) {
            boolean flag = ProManager.getInstance().isSkuPurchased(sku);
            hasPurchased = hasPurchased || flag;
            skuMap.put("ResID_" + sku, sku + "_" + flag);
            if (flag) {
                break;
            }
        }

        return hasPurchased;
    }

    public String getProSign() {
        String proSecret = ProSignUtils.getProSecret();
        String notProSecret = ProSignUtils.getNotProSecret();

        // Chooses the pro secret when the service reports pro; otherwise it falls back to the same
        // twelve-SKU scan as isProUser.
        if (IapServiceHolder.getService().isPro()) {
            ProSignUtils proSignUtils = new ProSignUtils(proSecret);
            // Signs the minutes since the epoch, so the signature changes once a minute. For
            // example, 120000 ms gives 2, as does any time up to 179999 ms.
            return proSignUtils.sign(System.currentTimeMillis() / 60000);
        }

        List<String> skuArray = new ArrayList<>();
        skuArray.add(SkuPackages.getProMonthlySku());
        skuArray.add(SkuPackages.getProYearlySku());
        skuArray.add(SkuPackages.getAllPrivilegesSku());
        skuArray.add(SkuPackages.getMonthlyProFbSku());
        skuArray.add(SkuPackages.getYearlyProFbSku());
        skuArray.add(SkuPackages.getWeeklyProSku());
        skuArray.add(SkuPackages.getMonthlyProTrialSku());
        skuArray.add(SkuPackages.getMonthlyPro1399Sku());
        skuArray.add(SkuPackages.getMonthlyProPromotionSku());
        skuArray.add(SkuPackages.getYearlyPro5999Sku());
        skuArray.add(SkuPackages.getYearlyPro6499Sku());
        skuArray.add(SkuPackages.getYearlyProPromotionSku());

        boolean hasPurchased = false;
        for (String sku : skuArray) {
            // hasPurchased is overwritten on each pass, which works only because the loop breaks
            // at the first true.
            hasPurchased = ProManager.getInstance().isSkuPurchased(sku);
            if (hasPurchased) {
                break;
            }
        }

        if (hasPurchased) {
            ProSignUtils proSignUtils = new ProSignUtils(proSecret);
            return proSignUtils.sign(System.currentTimeMillis() / 60000);
        } else {
            // With no purchased SKU, the same minute count is signed with the non-pro secret
            // instead.
            ProSignUtils proSignUtils = new ProSignUtils(notProSecret);
            return proSignUtils.sign(System.currentTimeMillis() / 60000);
        }
    }

    public VipGoods getSkuInfo(String sku) {
        return IapServiceHolder.getService().getSkuInfo(sku);
    }

    public GoodsInfo getVipInfo(String sku) {
        return IapServiceHolder.getService().getVipInfo(sku);
    }

    public boolean isPayChannelSupported(String payChannel) {
        return IapServiceHolder.getService().isPayChannelSupported(payChannel);
    }

    public List<GoodsInfo> getAllPurchases() {
        return IapServiceHolder.getService().getAllPurchases();
    }

    public boolean isSkuPurchased(String sku) {
        return IapServiceHolder.getService().isSkuPurchased(sku);
    }

    public void refreshPurchases() {
        IapServiceHolder.getService().refreshPurchases();
    }

    public String getSkuPrice(String sku) {
        return IapServiceHolder.getService().getSkuPrice(sku);
    }

    public int getFreeTrialDays() {
        return IapServiceHolder.getService().getFreeTrialDays();
    }

    /**
     * Returns the service's Single as is, leaving threading and subscription to the caller.
     */
    public Single<BaseResponse> requestVerify(String orderId) {
        return IapServiceHolder.getService().requestVerify(orderId);
    }

    public void showRetrieveDialog(Activity activity, IapListener iapListener) {
        IapServiceHolder.getService().showRetrieveDialog(activity, iapListener);
    }
}
