/*
 * Starts a Google Play purchase for one SKU. It checks the SKU against the configured ID lists,
 * folds request details into a JSON extra string, builds a PayParam and launches payment through
 * GpIapDispatcher. A wrapping informer reports the outcome to analytics. On success it stores the
 * extra string in GpState under the order ID. It then passes the result to the caller's informer.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.componnent.qviapservice.base.core.PurchaseDispatcher;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.plugin.payclient.google.PayParamHelper;
import com.dordeno.jallarix.vivaiap.payment.PayParam;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GpPayer extends PurchaseDispatcher {

    @Override
    protected void launchPurchase(Context context, String channelType,
                                  String sku, PaymentInformer informer,
                                  PurchaseRequest request) {

        // vipSkuIds collects both configured lists, and buildPayParam receives
        // !vipSkuIds.contains(sku). Only SKUs in getSubSkuList count as consumable. Example: with
        // getSkuList ["a"] and getSubSkuList ["b"], sku "b" gives isConsumable true and a false
        // flag, while sku "c" gives isConsumable false and a true flag.
        List<String> vipSkuIds = new ArrayList<>();
        boolean isConsumable = false;
        if (GpState.getIapContext().getOptions() != null) {
            List<String> subscriptionIds = GpState.getIapContext().getOptions().getSkuList();
            if (subscriptionIds != null && !subscriptionIds.isEmpty()) {
                vipSkuIds.addAll(subscriptionIds);
            }
            List<String> consumableIds = GpState.getIapContext().getOptions().getSubSkuList();
            if (consumableIds != null && !consumableIds.isEmpty()) {
                vipSkuIds.addAll(consumableIds);
                if (consumableIds.contains(sku)) {
                    isConsumable = true;
                }
            }
        }

        String orderId = null;
        String templateId = null;
        int state = -1;
        String extInfo = null;
        // informer is dereferenced here, so callers must pass a non-null informer.
        if (informer.getExtra() != null) {
            // The informer's "extend" value is only a fallback: any non-null request replaces it
            // with the request's own extra info, or with null when that is empty.
            extInfo = informer.getExtra().optString("extend");
        }
        if (request != null) {
            orderId = request.getOrderId();
            templateId = request.getTransactionId();
            state = request.getState();
            extInfo = TextUtils.isEmpty(request.getExtraInfo()) ? null : request.getExtraInfo();

            try {
                // Starts from the request's extra info parsed as JSON, or an empty object. DUID
                // (from the receipt) and From (from the signature) are added when non-empty, and
                // Entrance is always added. If the extra info is not valid JSON, extInfo keeps the
                // raw string. Example: "{}" with receipt "r" becomes an object holding DUID "r"
                // plus Entrance.
                JSONObject jo = TextUtils.isEmpty(extInfo) ? new JSONObject() : new JSONObject(extInfo);
                if (!TextUtils.isEmpty(request.getReceipt())) {
                    jo.put("DUID", request.getReceipt());
                }

                if (!TextUtils.isEmpty(request.getSignature())) {
                    jo.put("From", request.getSignature());
                }

                jo.put("Entrance", request.getEntrance());

                extInfo = jo.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Copied into a final local so the anonymous informer below can read it.
        final String finalExtra = extInfo;
        PayParam payParam = PayParamHelper.buildPayParam(channelType, sku, orderId, templateId, state, !vipSkuIds.contains(sku), extInfo, isConsumable);
        GpIapDispatcher.getInstance().launchPayment(context, payParam, new PaymentInformer() {
            @Override
            public void onPayResult(PayResult payResult, String payChannel) {
                reportPayResult(payResult, payChannel);
                if (payResult.isSuccess() && !TextUtils.isEmpty(finalExtra)) {
                    // Only successful payments with a non-empty extra string are stored, keyed by
                    // the order ID from the result.
                    GpState.putPendingOrder(payResult.getOrderId(), finalExtra);
                }
                if (informer != null) {
                    informer.onPayResult(payResult, payChannel);
                }
            }

            @Override
            public JSONObject getExtra() {
                // The wrapper adds no extra of its own.
                return null;
            }
        });
    }

    /**
     * Sends nothing when no analytics listener is set. Otherwise it reads payChannel as a JSON
     * array, parses the first element's originalJson string, and uses its orderId as PurchaseId;
     * an empty array leaves PurchaseId empty. ErrorCode and ErrorMsg are added only on failure.
     * Any parse error is caught and printed, and no event is sent.
     */
    private void reportPayResult(PayResult payResult, String payChannel) {
        StatListener stat = IapRuntime.companion.getInstance().getAnalytics();
        if (stat == null) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            Iterator<JsonElement> it = parser.parse(payChannel).getAsJsonArray().iterator();
            String payOrderId = "";
            if (it.hasNext()) {
                JsonObject item = parser.parse(it.next().getAsJsonObject().get("originalJson").getAsString()).getAsJsonObject();
                payOrderId = item.get("orderId").getAsString();
            }
            HashMap<String, String> properties = new HashMap<>();
            properties.put("Result", payResult.isSuccess() ? "success" : "failed");
            properties.put("Channel", "Google");
            properties.put("PurchaseId", payOrderId);
            if (!payResult.isSuccess()) {
                properties.put("ErrorCode", payResult.getCode() + "");
                properties.put("ErrorMsg", payResult.getMessage());
            }
            stat.onEvent("Dev_Iap_Pay_Result", properties);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
