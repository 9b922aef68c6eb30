/*
 * Builds the list of entitlements a user currently holds by merging two sources: purchases
 * returned by the Google Play Billing client and VIP records fetched from the backend through
 * IapApiProxy. Google purchases whose SKU is in the configured subscription list are consumed. The
 * rest are signature-checked, sent with the advertising id to a perform call, and converted from
 * its response, falling back to the local purchase data when the response has no list. The VIP
 * query runs alongside, and the two single results are zipped so the caller's callback receives
 * one combined list on an io thread. GpState supplies the shared context (user id, options,
 * country code, pending orders) that these steps read.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.OrderVipPerform;
import com.dordeno.mobile.platform.iap.model.VipPerformResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.jallarix.vivaiap.coffer.DataCallback;
import com.dordeno.jallarix.vivaiap.coffer.DataLoader;
import com.dordeno.jallarix.vivaiap.coffer.DataResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PurchaseQueryLoader implements DataLoader<GoodsInfo> {

    @Override
    public void load(final DataCallback<GoodsInfo> callback) {
        // Zip waits for both singles. The VIP side has its errors replaced by an empty list, so a
        // backend failure still lets the Google purchases through. An error from the Google side
        // fails the whole zip and reaches onError below.
        io.reactivex.Single.zip(
                loadGooglePurchases(),
                loadVipPurchases().onErrorReturnItem(new ArrayList<GoodsInfo>()),
                new io.reactivex.functions.BiFunction<List<GoodsInfo>, List<GoodsInfo>, List<GoodsInfo>>() {
                    @Override
                    public List<GoodsInfo> apply(List<GoodsInfo> purchases, List<GoodsInfo> subscription) {
                        // Google purchases come first, then VIP entitlements: for example 2 Google
                        // items and 1 VIP item give a list of 3 with the VIP item last. A fresh
                        // list is always returned, so neither input list is handed out directly.
                        List<GoodsInfo> newList = new ArrayList<>();
                        if (!purchases.isEmpty()) {
                            newList.addAll(purchases);
                        }
                        if (!subscription.isEmpty()) {
                            newList.addAll(subscription);
                        }
                        return newList;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.SingleObserver<List<GoodsInfo>>() {
                    // The disposable is dropped, so a started query cannot be cancelled and the
                    // callback fires whenever it finishes.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(List<GoodsInfo> goodsInfoList) {
                        // Success always carries code 0 and the message "0", even when the merged
                        // list is empty.
                        callback.onResult(new DataResult(true, 0, String.valueOf(0)), goodsInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the callback still receives a non-null empty list with the
                        // success flag false, so callers need not null-check the data.
                        callback.onResult(new DataResult(false, 0, String.valueOf(0)), new ArrayList<GoodsInfo>(0));
                    }
                });
    }

    /**
     * Wraps the billing client's asynchronous purchase query in a Single. The emitter is completed
     * only from the listener or from the nested entitlement chain, never directly in subscribe.
     */
    private io.reactivex.Single<List<GoodsInfo>> loadGooglePurchases() {
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<List<GoodsInfo>>() {
            @Override
            public void subscribe(final io.reactivex.SingleEmitter<List<GoodsInfo>> emitter) {
                GooglePaymentManager.getInstance()
                        .queryPurchasesAsync(
                                new PurchasesUpdatedListener() {
                                    @Override
                                    public void onPurchasesUpdated(BillingResult result,
                                                  List<Purchase> purchases) {
                                        // Logged before any filtering, so the analytics count
                                        // includes purchases that are later consumed or rejected.
                                        logPurchaseQuery(result, purchases);

                                        // A null or empty purchase list ends this branch with an
                                        // empty result whatever the billing response code was, so
                                        // a failed query looks the same as a user with no
                                        // purchases.
                                        if (purchases == null || purchases.isEmpty()) {
                                            emitter.onSuccess(new ArrayList<GoodsInfo>());
                                            return;
                                        }

                                        List<Purchase> subscriptionList = new ArrayList<>();
                                        List<Purchase> vipList = new ArrayList<>();
                                        // Options may be absent, leaving the SKU list null. In
                                        // that case no purchase is treated as a subscription and
                                        // all of them go to the VIP list.
                                        List<String> nSkuList = GpState.getIapContext()
                                                .getOptions() != null ?
                                                GpState.getIapContext().getOptions().getSubSkuList() :
                                                null;
                                        // For instance, with purchases for SKUs a, b and c and a
                                        // subscription list holding only b, b goes to the consume
                                        // list while a and c are verified as VIP purchases.
                                        for (Purchase purchase : purchases) {
                                            if (nSkuList != null && nSkuList.contains(
                                                    purchase.getSku())) {
                                                // handed to ConsumePurchaseHelper instead of being restored
                                                subscriptionList.add(purchase);
                                            } else {
                                                vipList.add(purchase);
                                            }
                                        }
                                        // The consume request is issued before the remaining
                                        // purchases are verified, and nothing from it feeds the
                                        // value this Single emits.
                                        ConsumePurchaseHelper.INSTANCE.consumeAll(subscriptionList);

                                        // The nested chain forwards its single value or error to
                                        // the outer emitter, which is what finally completes
                                        // loadGooglePurchases.
                                        loadGoogleEntitlements(vipList)
                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                .subscribe(new io.reactivex.SingleObserver<List<GoodsInfo>>() {
                                                    @Override
                                                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                                                    }

                                                    @Override
                                                    public void onSuccess(List<GoodsInfo> goodsInfoList) {
                                                        emitter.onSuccess(goodsInfoList);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        emitter.onError(e);
                                                    }
                                                });

                                    }
                                }
                        );
            }
        });

    }

    /**
     * Reports one analytics event per Google query. When no analytics listener is registered,
     * nothing is built.
     */
    private void logPurchaseQuery(BillingResult result, List<Purchase> purchases) {
        StatListener analytics = IapRuntime.companion.getInstance().getAnalytics();
        if (null == analytics) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Response code 0 is the billing library's OK code. Only then are the size and a JSON
        // array of order ids recorded; otherwise the numeric error code is sent instead.
        boolean success = result.getResponseCode() == 0;
        params.put("Result", success ? "success" : "failed");
        params.put("Channel ", "Google");
        if (success) {
            if (purchases != null) {
                params.put("PurchaseSize ", purchases.size() + "");
                JSONArray jsonArray = new JSONArray();
                for (Purchase inAppPurchase : purchases) {
                    jsonArray.put(inAppPurchase.getOrderId());
                }
                params.put("PurchaseIdList ", jsonArray.toString());
            }
        } else {
            params.put("ErrorCode", result.getResponseCode() + "");
        }
        analytics.onEvent("Dev_Iap_Purchase_Query_Result", params);
    }

    /**
     * Asks the backend for the user's VIP records, keyed by the context's user id. A missing
     * context or an empty user id skips the network call and yields an empty list immediately.
     */
    private io.reactivex.Single<List<GoodsInfo>> loadVipPurchases() {
        if (GpState.getIapContext() == null) {
            return io.reactivex.Single.just(new ArrayList<GoodsInfo>(0));
        }

        String token = GpState.getIapContext().getUserId();
        if (TextUtils.isEmpty(token)) {
            return io.reactivex.Single.just(new ArrayList<GoodsInfo>(0));
        }

        return IapApiProxy.queryVip(token)
                .map(new io.reactivex.functions.Function<VipQueryResp, List<GoodsInfo>>() {
                    @Override
                    public List<GoodsInfo> apply(VipQueryResp vipQueryResp) throws Exception {
                        // Logged before the success check, so failed responses are also reported
                        // with their code and message.
                        logVipQuery(vipQueryResp);

                        // An unsuccessful response becomes an empty list rather than an error, so
                        // the zip in load still succeeds.
                        if (!vipQueryResp.success) {
                            return new ArrayList<>(0);
                        }

                        return buildVipEntitlements(vipQueryResp);
                    }
                });
    }

    /**
     * Sends the backend query result under the same event name as logPurchaseQuery, told apart by
     * the Channel value. On success it records the record count only when data is present.
     */
    private void logVipQuery(VipQueryResp vipQueryResp) {
        StatListener analytics = IapRuntime.companion.getInstance().getAnalytics();
        if (analytics == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        boolean success = vipQueryResp.success;
        params.put("Result", success ? "success" : "failed");
        params.put("Channel ", "Dordeno");
        if (success) {
            if (vipQueryResp.data != null) {
                params.put("PurchaseSize ", vipQueryResp.data.size() + "");
            }
        } else {
            params.put("ErrorCode", vipQueryResp.code + "");
            params.put("ErrorMsg", vipQueryResp.message);
        }
        analytics.onEvent("Dev_Iap_Purchase_Query_Result", params);
    }

    /**
     * Turns each non-null backend record into a VIP-typed GoodsInfo with a fixed id, carrying the
     * record's valid flag and end time. Null entries are skipped, so the result may be shorter
     * than data. Absent or empty data gives an immutable empty list.
     */
    private List<GoodsInfo> buildVipEntitlements(VipQueryResp vipQueryResp) {
        if (vipQueryResp.data == null || vipQueryResp.data.isEmpty()) {
            return Collections.emptyList();
        }

        List<GoodsInfo> entitlements = new ArrayList<>(vipQueryResp.data.size());
        for (VipQueryResp.Data purchase : vipQueryResp.data) {
            if (purchase == null) {
                continue;
            }

            GoodsInfo goodsInfo = new GoodsInfo("domestic_purchase_vip", purchase.valid, ProductType.TYPE_VIP);
            goodsInfo.setExpireTime(purchase.endTime);

            entitlements.add(goodsInfo);
        }

        return entitlements;
    }

    /**
     * Runs signature filtering and then, if anything survives, the server verification. With no
     * valid purchases the backend is not contacted and an empty list is emitted.
     */
    private io.reactivex.Single<List<GoodsInfo>> loadGoogleEntitlements(List<Purchase> purchases) {
        List<Purchase> validList = filterVerifiedPurchases(purchases);
        if (validList.isEmpty()) {
            return io.reactivex.Single.just(new ArrayList<GoodsInfo>(0));
        }

        return verifyAndConvertPurchases(validList);
    }

    /**
     * Keeps only purchases whose signature checks out against the merchant id from the options,
     * which is used here as the public key. Null purchases are dropped.
     */
    private List<Purchase> filterVerifiedPurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return new ArrayList<>();
        }

        List<Purchase> list = new ArrayList<>();

        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            String publicKey = GpState.getIapContext().getOptions() != null ?
                    GpState.getIapContext()
                            .getOptions()
                            .getMerchantId() :
                    null;
            // When no key is available the check is skipped and the purchase is accepted as is.
            // Otherwise SignatureVerifier decides from the original JSON and its signature.
            boolean valid = publicKey == null || SignatureVerifier
                    .verifyPurchase(publicKey, purchase.getOriginalJson(),
                            purchase.getSignature());

            if (valid) {
                list.add(purchase);
            }
        }

        return list;
    }

    /**
     * Fetches the advertising id, builds the perform request and sends it. onErrorReturn turns any
     * error along the way into an unsuccessful response, which convertVipPerformResp then maps to
     * a list. This includes the failure RxJava raises when buildVipPerform returns null from map.
     */
    private io.reactivex.Single<List<GoodsInfo>> verifyAndConvertPurchases(
            final List<Purchase> purchases) {
        return GpState.getGoogleAdId()
                .map(new io.reactivex.functions.Function<String, OrderVipPerform>() {
                    @Override
                    public OrderVipPerform apply(String adId) throws Exception {
                        return buildVipPerform(purchases, adId);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<OrderVipPerform, io.reactivex.Single<VipPerformResp>>() {
                    @Override
                    public io.reactivex.Single<VipPerformResp> apply(OrderVipPerform orderVipPerform) throws Exception {
                        return IapApiProxy.performVip(orderVipPerform);
                    }
                })
                .onErrorReturn(new io.reactivex.functions.Function<Throwable, VipPerformResp>() {
                    @Override
                    public VipPerformResp apply(Throwable throwable) throws Exception {
                        return failedVipPerform(throwable);
                    }
                })
                .map(new io.reactivex.functions.Function<VipPerformResp, List<GoodsInfo>>() {
                    @Override
                    public List<GoodsInfo> apply(VipPerformResp vipPerformResp) throws Exception {
                        return convertVipPerformResp(purchases, vipPerformResp);
                    }
                });
    }

    /**
     * Builds one request carrying every verified purchase whose SKU is found in the dispatcher's
     * SKU store. Returns null when the advertising id is empty or no purchase matched stored
     * goods, and the caller's chain handles that as an error.
     */
    private static OrderVipPerform buildVipPerform(final List<Purchase> purchases,
                                                   String adId) throws Exception {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }

        List<OrderVipPerform.GooglePlayOrder> orderList = new ArrayList<>();
        String extend = null;
        for (Purchase purchase : purchases) {
            // The store entry is cast to VipGoods. SKUs missing from the store are skipped and not
            // sent.
            VipGoods vipGoods = (VipGoods) GpIapDispatcher.getInstance()
                    .getSkuStore().get(purchase.getSku());

            if (vipGoods == null) {
                continue;
            }

            OrderVipPerform.GooglePlayOrder order = new OrderVipPerform.GooglePlayOrder();
            order.originalJson = purchase.getOriginalJson();
            order.signature = purchase.getSignature();
            order.appsflyerId = GpState.getIapContext()
                    .getAppKey();
            order.firebaseId = GpState.getIapContext()
                    .getChannel();
            order.currency = vipGoods.getCurrencyCode();
            // Revenue is the goods' discountTime, which SkuQueryLoader fills with the price in
            // micros, written as a decimal string.
            order.revenue = Long.toString(vipGoods.getDiscountTime());
            order.advertisingId = adId;
            orderList.add(order);
            // extend is reassigned for every matching goods, so only the value taken for the last
            // one reaches the request. A non-empty value is parsed as a JSON object and gets the
            // purchase's order id under OrderId. Text that is not valid JSON throws and fails the
            // chain.
            extend = GpState.removePendingOrder(vipGoods.getId());
            if (!TextUtils.isEmpty(extend)) {
                JSONObject jsonObject = new JSONObject(extend);
                jsonObject.put("OrderId", purchase.getOrderId());
                extend = jsonObject.toString();
            }
        }
        if (orderList.isEmpty()) {
            return null;
        }

        OrderVipPerform orderVipPerform = new OrderVipPerform();
        orderVipPerform.payType = 12;
        orderVipPerform.countryCode = GpState.getIapContext()
                .getCountryCode();
        // Copies the list into the array field element by element, keeping the purchase order.
        orderVipPerform.googlePlayOrderBos = new OrderVipPerform.GooglePlayOrder[orderList.size()];

        for (int i = 0; i < orderList.size(); i++) {
            orderVipPerform.googlePlayOrderBos[i] = orderList.get(i);
        }

        if (GpState.getIapContext() != null) {
            orderVipPerform.token = GpState.getIapContext().getUserId();
        }

        if (!TextUtils.isEmpty(extend)) {
            orderVipPerform.extend = extend;
        }

        return orderVipPerform;
    }

    /**
     * The throwable is not inspected. Only the failure flag is set, and the other fields keep
     * whatever VipPerformResp's constructor gives them.
     */
    private static VipPerformResp failedVipPerform(Throwable throwable) throws Exception {
        VipPerformResp performResp = new VipPerformResp();
        performResp.success = false;
        return performResp;
    }

    /**
     * Chooses among three results. The specific error code checked first gives an empty list. A
     * response without data or a list falls back to the local Google purchases, even when it
     * failed with another code. Otherwise each non-null server record becomes one GoodsInfo.
     */
    private static List<GoodsInfo> convertVipPerformResp(List<Purchase> purchases,
                                                         VipPerformResp vipPerformResp) throws Exception {
        if (!vipPerformResp.success &&
                vipPerformResp.code == 1006038) {
            // this error code yields an empty list instead of the local purchases
            return new ArrayList<>(0);
        }

        if (vipPerformResp.data == null ||
                vipPerformResp.data.list == null) {
            // use local bill
            return convertGooglePurchases(purchases);
        }

        List<GoodsInfo> entitlements = new ArrayList<>();

        for (VipPerformResp.VipInfo vipInfo : vipPerformResp.data.list) {
            if (vipInfo == null) {
                continue;
            }

            // Any orderStatus other than 4 passes true as the constructor's second argument.
            // autoRenewStatus goes to setOwned.
            boolean isFreeTrial = vipInfo.orderStatus != 4;
            GoodsInfo goodsInfo = new GoodsInfo(vipInfo.productId, isFreeTrial, ProductType.TYPE_GOODS);
            goodsInfo.setExpireTime(vipInfo.endTime);
            goodsInfo.setOwned(vipInfo.autoRenewStatus);

            // Fills the token, purchase state and acknowledgement from the matching local
            // purchase. Without a match, these fields stay as the constructor set them.
            bindOrderDetails(purchases, vipInfo, goodsInfo);

            entitlements.add(goodsInfo);
        }

        return entitlements;
    }

    /**
     * Maps local purchases as a fallback: the purchase token goes into title, the purchase state
     * into quantity, isAcknowledged into autoRenew and isAutoRenewing into owned. This matches the
     * field use in bindOrderDetails. The second constructor argument is always true here.
     */
    private static List<GoodsInfo> convertGooglePurchases(List<Purchase> purchases) {
        List<GoodsInfo> entitlements = new ArrayList<>();
        for (Purchase inAppPurchase : purchases) {
            if (inAppPurchase == null) {
                continue;
            }
            GoodsInfo inAppGoodsInfo = new GoodsInfo(inAppPurchase.getSku(), true, ProductType.TYPE_GOODS);
            inAppGoodsInfo.setOwned(inAppPurchase.isAutoRenewing());
            inAppGoodsInfo.setTitle(inAppPurchase.getPurchaseToken());
            inAppGoodsInfo.setQuantity(inAppPurchase.getPurchaseState());
            inAppGoodsInfo.setAutoRenew(inAppPurchase.isAcknowledged());
            entitlements.add(inAppGoodsInfo);
        }

        return entitlements;
    }

    /**
     * Matches a server record to a local purchase by order id, accepting either the original or
     * the current order id. The first match wins. TextUtils.equals treats two nulls as equal, so a
     * purchase without an order id matches a record whose compared id is also null.
     */
    private static void bindOrderDetails(List<Purchase> purchases, VipPerformResp.VipInfo vipInfo, GoodsInfo goodsInfo) {
        for (Purchase inAppPurchase : purchases) {
            if (inAppPurchase == null) {
                continue;
            }
            if (TextUtils.equals(inAppPurchase.getOrderId(), vipInfo.originalOrderId) ||
                    TextUtils.equals(inAppPurchase.getOrderId(), vipInfo.orderId)) {
                goodsInfo.setTitle(inAppPurchase.getPurchaseToken());
                goodsInfo.setQuantity(inAppPurchase.getPurchaseState());
                goodsInfo.setAutoRenew(inAppPurchase.isAcknowledged());
                break;
            }
        }
    }

}
