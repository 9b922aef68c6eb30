/*
 * Runs one Google Play purchase for a PayParam. pay first installs a one-shot purchase listener on
 * GooglePaymentManager, which turns the resulting purchases into a JSON array and reports them
 * through onPayResult. It then reads the purchase options from the PayParam extras via
 * PayParamHelper. If the extras carry serialized SKU details, the flow launches at once; otherwise
 * it queries the billing client for the SKU's details and launches with the first result.
 * launchPurchaseFlow adds subscription-replacement fields before handing the flow to the manager.
 */
package com.dordeno.plugin.payclient.google;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dordeno.jallarix.vivaiap.payment.PayClient;
import com.dordeno.jallarix.vivaiap.payment.PayParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayClient extends PayClient {

    public GooglePayClient(String payChannelName) {
        super(payChannelName);
    }

    @Override
    public void pay(final Activity activity, final PayParam payParam) {

        GooglePaymentManager.getInstance().setPurchaseListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // The listener removes itself on its first update, so only that update is reported
                // for this pay call.
                GooglePaymentManager.getInstance().clearPurchaseListener();
                JSONArray jsonArray = new JSONArray();
                // A null list gives "[]" as the result payload.
                if (list != null) {
                    for (Purchase purchase : list) {
                        JSONObject jsonObj = new JSONObject();
                        // A JSON error is printed and the object, possibly partial, is still added
                        // to the array.
                        try {
                            jsonObj.put("signature", purchase.getSignature());
                            jsonObj.put("originalJson", purchase.getOriginalJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObj);
                    }
                }
                // Success means response code OK only; the code is passed both as an int and as
                // its decimal string, e.g. 1 and "1" for a user cancel.
                onPayResult(activity,
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK,
                        billingResult.getResponseCode(),
                        String.valueOf(billingResult.getResponseCode()), jsonArray.toString());
            }
        });

        // Both consume callbacks are empty, so consumption results are not reported from here.
        GooglePaymentManager.getInstance().setConsumeListener(new GooglePaymentManager.ConsumeListener() {
            @Override
            public void onConsumed(int i, String purchaseToken) {

            }

            @Override
            public void onAllConsumed() {

            }
        });

        // All of these come from the PayParam extras; PayParamHelper holds the keys and defaults.
        final boolean isSubscription = PayParamHelper.isSubscription(payParam);
        final boolean isConsumable = PayParamHelper.isConsumable(payParam);
        final boolean autoConsume = PayParamHelper.isAutoConsume(payParam);
        String skuDetailsJson = PayParamHelper.getSkuDetailsJson(payParam);
        final String oldSkuDetailsId = PayParamHelper.getReplaceGoodsId(payParam);
        final String oldPurchaseToken = PayParamHelper.getReplacePurchaseToken(payParam);
        final int replaceProrationMode = PayParamHelper.getReplaceProrationMode(payParam);


        List<String> skuList = new ArrayList<>();
        // The query covers only this goods id, typed SUBS or INAPP by the subscription flag.
        skuList.add(payParam.getGoodsId());
        final SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList)
                .setType(isSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);

        if (!TextUtils.isEmpty(skuDetailsJson)) {
            // parseSkuDetails returns null when the JSON does not parse, and that value is passed
            // on as it is.
            launchPurchaseFlow(activity, parseSkuDetails(skuDetailsJson)
                    , oldSkuDetailsId, isSubscription, isConsumable, oldPurchaseToken, replaceProrationMode, autoConsume);
        } else {
            // When the manager is not ready, no query is sent and pay returns without onPayResult
            // being called.
            if (GooglePaymentManager.getInstance().isReady()) {
                GooglePaymentManager.getInstance().getBillingClient().querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> dataList) {
                        // An empty or null result also ends without a callback; only the first
                        // SkuDetails is used.
                        if (dataList == null || dataList.size() == 0) {
                            return;
                        }
                        SkuDetails skuDetails = dataList.get(0);
                        if (skuDetails == null) {
                            return;
                        }
                        launchPurchaseFlow(activity, skuDetails, oldSkuDetailsId, isSubscription
                                , isConsumable, oldPurchaseToken, replaceProrationMode, autoConsume);
                    }
                });
            }
        }
    }

    private void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String oldSkuDetailsId
            , boolean isSubscription, boolean isConsumable, String oldPurchaseToken, int oldReplaceProrationMode, boolean autoConsume) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);
        // Replacement data is applied only to subscriptions, and a negative proration mode leaves
        // the proration mode unset.
        if (isSubscription) {
            builder.setOldSku(oldSkuDetailsId, oldPurchaseToken);
            if (oldReplaceProrationMode >= 0) {
                builder.setReplaceSkusProrationMode(oldReplaceProrationMode);
            }
        }

        GooglePaymentManager.getInstance().launchPurchaseFlow(activity, builder.build(),
                isConsumable, autoConsume);
    }

    private SkuDetails parseSkuDetails(String jsonSkuDetails) {
        SkuDetails skuDetails = null;
        try {
            // The SkuDetails constructor throws JSONException on bad JSON; that and any other
            // exception is swallowed, leaving null.
            skuDetails = new SkuDetails(jsonSkuDetails);
        } catch (Exception ignored) { }
        return skuDetails;
    }


    @Override
    public boolean isSubscriptionSupported() {
        // The && checks readiness first, so the feature query runs only when the manager reports
        // ready.
        return GooglePaymentManager.getInstance().isReady()
                && GooglePaymentManager.getInstance().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    }
}
