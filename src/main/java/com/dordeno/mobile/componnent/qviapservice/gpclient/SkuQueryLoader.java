package com.dordeno.mobile.componnent.qviapservice.gpclient;

import b.a.r;

import com.android.billingclient.api.BillingResult;
import com.dordeno.mobile.componnent.qviapservice.base.IapServiceManager;
import com.dordeno.mobile.componnent.qviapservice.base.analytics.AnalyticsProxy;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.jallarix.vivaiap.coffer.DataCallback;
import com.dordeno.jallarix.vivaiap.coffer.DataLoader;
import com.dordeno.jallarix.vivaiap.coffer.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SkuQueryLoader implements DataLoader<VipGoods> {

    private boolean querying;

    @Override
    public void load(final DataCallback<VipGoods> callback) {
        if (querying) {
            return;
        }

        querying = true;
        b.a.m.a(loadInAppQueries(), loadSubsQueries(),
                new b.a.e.c_2<PurchaseResult, PurchaseResult, List>() {
                    @Override
                    public List apply(PurchaseResult inAppResult,
                                      PurchaseResult subsResult) throws Exception {
                        List dataList = new ArrayList<>();
                        if (inAppResult.getCode() == 0 && !inAppResult.getPurchases().isEmpty()) {
                            dataList.addAll(inAppResult.getPurchases());
                        }

                        if (subsResult.getCode() == 0 && !subsResult.getPurchases().isEmpty()) {
                            dataList.addAll(subsResult.getPurchases());
                        }

                        if (inAppResult.getCode() != 0 && subsResult.getCode() != 0) {
                            callback.onResult(new DataResult(false, inAppResult.getCode(), ""), null);
                            reportSkuQuery(false, 0, inAppResult.getCode());
                            throw new Exception("query error");
                        }

                        return dataList;
                    }
                }
        )
                .f(b.a.j.a_2.aOk())
                .e(b.a.j.a_2.aOk())
                .a(new r<List>() {
                    @Override
                    public void a(b.a.b.b_2 disposable) {

                    }

                    @Override
                    public void onNext(List list) {
                        callback.onResult(new DataResult(true), convertSkuDetails(list));
                        reportSkuQuery(true, list.size(), 0);
                        querying = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        querying = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private b.a.m<PurchaseResult> loadInAppQueries() {
        return b.a.m.a(new b.a.o<PurchaseResult>() {
            @Override
            public void a(final b.a.n<PurchaseResult> emitter) {
                queryInApp(emitter);
            }
        });
    }

    private b.a.m<PurchaseResult> loadSubsQueries() {
        return b.a.m.a(new b.a.o<PurchaseResult>() {
            @Override
            public void a(final b.a.n<PurchaseResult> emitter) {
                querySubs(emitter);
            }
        });
    }

    private static void queryInApp(final b.a.n<PurchaseResult> emitter) {
        GooglePaymentManager.getInstance()
                .queryInAppSkuDetails(
                        (result, skuDetailsList) -> emitInAppResult(emitter, result, skuDetailsList)
                );
    }

    private static void querySubs(final b.a.n<PurchaseResult> emitter) {
        GooglePaymentManager.getInstance()
                .querySubsSkuDetails(
                        (result, skuDetailsList) -> emitSubsResult(emitter, result, skuDetailsList)
                );
    }

    private static void emitInAppResult(b.a.n<PurchaseResult> emitter,
                                        BillingResult result,
                                        List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        PurchaseResult purchases = new PurchaseResult();
        purchases.setCode(result.getResponseCode());
        if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
            purchases.setPurchases(skuDetailsList);
        }
        emitter.onNext(purchases);
    }

    private static void emitSubsResult(b.a.n<PurchaseResult> emitter,
                                       BillingResult result,
                                       List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        PurchaseResult purchases = new PurchaseResult();
        purchases.setCode(result.getResponseCode());
        if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
            purchases.setPurchases(skuDetailsList);
        }
        emitter.onNext(purchases);
    }

    private void reportSkuQuery(boolean success, int skuSize, int errorCode) {
        AnalyticsProxy analytics = IapServiceManager.INSTANCE.getProvider().getAnalytics
                ();
        if (analytics == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Result", success ? "success" : "failed");
        params.put("Channel", "Google");
        if (success) {
            params.put("SkuSize", skuSize + "");
        } else {
            params.put("errorCode", errorCode + "");
        }
        analytics.onEvent("Dev_Iap_Sku_Query_Result", params);
    }

    private List<VipGoods> convertSkuDetails(final List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            return new ArrayList<>(0);
        }

        List<VipGoods> goodsInfos = new ArrayList<>();
        for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails == null) {
                continue;
            }
            VipGoods vipGoods = new VipGoods(skuDetails.getSku());
            vipGoods.setType(skuDetails.getType());
            vipGoods.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
            vipGoods.setName(skuDetails.getTitle());
            vipGoods.setDiscountTime(skuDetails.getIntroductoryPriceAmountMicros());
            vipGoods.setCurrencyCode(skuDetails.getPriceCurrencyCode());
            vipGoods.setPriceMicros(skuDetails.getPriceAmountMicros());
            vipGoods.setLocalPrice(skuDetails.getIntroductoryPrice());
            vipGoods.setOriginalPrice(skuDetails.getIntroductoryPricePeriod());
            vipGoods.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
            vipGoods.setPrice(skuDetails.getPrice());
            vipGoods.setType(skuDetails.getType());
            vipGoods.setDescription(skuDetails.getDescription());
            goodsInfos.add(vipGoods);
        }
        return goodsInfos;
    }

}
