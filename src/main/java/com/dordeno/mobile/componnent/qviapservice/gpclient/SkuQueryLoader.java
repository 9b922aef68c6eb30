/*
 * Loads store product details for both in-app items and subscriptions from the Google Play Billing
 * client and hands them to the callback as VipGoods. load blocks overlapping runs with the
 * volatile querying flag and wraps each billing query in an Observable that emits one
 * PurchaseResult. It then zips the two results into a single list. A side with a non-zero response
 * code contributes nothing, and the callback gets a failure only when both fail. Each outcome is
 * also reported to the analytics listener.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import io.reactivex.Observer;

import com.android.billingclient.api.BillingResult;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.jallarix.vivaiap.coffer.DataCallback;
import com.dordeno.jallarix.vivaiap.coffer.DataLoader;
import com.dordeno.jallarix.vivaiap.coffer.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SkuQueryLoader implements DataLoader<VipGoods> {

    /**
     * Set when a load starts and cleared in onNext or onError. While it is true, further load
     * calls return at once without ever calling their callback.
     */
    private volatile boolean querying;

    @Override
    public void load(final DataCallback<VipGoods> callback) {
        if (querying) {
            return;
        }

        querying = true;
        // Zip pairs the first emission of each source. The emitters call onNext from the query
        // listeners and never complete, so a pair is combined once both listeners have answered.
        io.reactivex.Observable.zip(loadInAppQueries(), loadSubsQueries(),
                new io.reactivex.functions.BiFunction<PurchaseResult, PurchaseResult, List>() {
                    @Override
                    public List apply(PurchaseResult inAppResult,
                                      PurchaseResult subsResult) throws Exception {
                        List dataList = new ArrayList<>();
                        // For example, an in-app code of 0 with 4 details and a subs code of 3
                        // give a list of 4, reported as a success of size 4. The failing side's
                        // code is not passed on.
                        if (inAppResult.getCode() == 0 && !inAppResult.getPurchases().isEmpty()) {
                            dataList.addAll(inAppResult.getPurchases());
                        }

                        if (subsResult.getCode() == 0 && !subsResult.getPurchases().isEmpty()) {
                            dataList.addAll(subsResult.getPurchases());
                        }

                        // When both queries fail, the callback is told here with the in-app code
                        // and a null list. The exception then routes to onError, which only resets
                        // the flag and does not call the callback again.
                        if (inAppResult.getCode() != 0 && subsResult.getCode() != 0) {
                            callback.onResult(new DataResult(false, inAppResult.getCode(), ""), null);
                            reportSkuQuery(false, 0, inAppResult.getCode());
                            throw new Exception("query error");
                        }

                        return dataList;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<List>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(List list) {
                        // The raw list is cast to SkuDetails inside convertSkuDetails. The
                        // reported size is that of the raw list, so null entries skipped during
                        // conversion still count.
                        callback.onResult(new DataResult(true, 0, ""), convertSkuDetails(list));
                        reportSkuQuery(true, list.size(), 0);
                        // Reset only after the callback returns, so a load started from within the
                        // callback is still ignored.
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

    private io.reactivex.Observable<PurchaseResult> loadInAppQueries() {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<PurchaseResult>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<PurchaseResult> emitter) {
                queryInApp(emitter);
            }
        });
    }

    private io.reactivex.Observable<PurchaseResult> loadSubsQueries() {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<PurchaseResult>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<PurchaseResult> emitter) {
                querySubs(emitter);
            }
        });
    }

    private static void queryInApp(final io.reactivex.ObservableEmitter<PurchaseResult> emitter) {
        GooglePaymentManager.getInstance()
                .queryInAppDetails(
                        (result, skuDetailsList) -> emitInAppResult(emitter, result, skuDetailsList)
                );
    }

    private static void querySubs(final io.reactivex.ObservableEmitter<PurchaseResult> emitter) {
        GooglePaymentManager.getInstance()
                .querysubscriptionDetails(
                        (result, skuDetailsList) -> emitSubsResult(emitter, result, skuDetailsList)
                );
    }

    /**
     * Turns a billing callback into one PurchaseResult. The response code is always copied, while
     * details are set only when the list is non-null and non-empty.
     */
    static void emitInAppResult(io.reactivex.ObservableEmitter<PurchaseResult> emitter,
                                        BillingResult result,
                                        List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        PurchaseResult purchases = new PurchaseResult();
        purchases.setCode(result.getResponseCode());
        if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
            purchases.setPurchases(skuDetailsList);
        }
        emitter.onNext(purchases);
    }

    /**
     * Same conversion as emitInAppResult, used for the subscription query.
     */
    private static void emitSubsResult(io.reactivex.ObservableEmitter<PurchaseResult> emitter,
                                       BillingResult result,
                                       List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        PurchaseResult purchases = new PurchaseResult();
        purchases.setCode(result.getResponseCode());
        if (null != skuDetailsList && !skuDetailsList.isEmpty()) {
            purchases.setPurchases(skuDetailsList);
        }
        emitter.onNext(purchases);
    }

    /**
     * Records the size on success or the error code on failure under the SKU query event. It does
     * nothing when no analytics listener is registered.
     */
    private void reportSkuQuery(boolean success, int skuSize, int errorCode) {
        StatListener analytics = IapRuntime.companion.getInstance().getAnalytics();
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

    /**
     * Null or empty input gives an empty list. Null entries are skipped, so the goods list can be
     * shorter than the input.
     */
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
            // the goods' readers (pro home, retrieve dialog) take subscriptionPeriod as the price
            // text, price as the ISO period and discountTime as the price in micros
            vipGoods.setSubscriptionPeriod(skuDetails.getPrice());
            vipGoods.setName(skuDetails.getTitle());
            vipGoods.setDiscountTime(skuDetails.getPriceAmountMicros());
            vipGoods.setCurrencyCode(skuDetails.getPriceCurrencyCode());
            vipGoods.setPriceMicros(skuDetails.getPriceAmountMicros());
            // The introductory price and its period land in localPrice and originalPrice
            // respectively.
            vipGoods.setLocalPrice(skuDetails.getIntroductoryPrice());
            vipGoods.setOriginalPrice(skuDetails.getIntroductoryPricePeriod());
            vipGoods.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
            vipGoods.setPrice(skuDetails.getSubscriptionPeriod());
            vipGoods.setType(skuDetails.getType());
            vipGoods.setDescription(skuDetails.getDescription());
            goodsInfos.add(vipGoods);
        }
        return goodsInfos;
    }

}
