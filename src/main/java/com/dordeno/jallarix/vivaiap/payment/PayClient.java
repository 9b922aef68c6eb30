package com.dordeno.jallarix.vivaiap.payment;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of a pay channel: hands the channel's result, with the order read from the purchases it
 * returned, to the informer.
 */
public abstract class PayClient implements PayChannel {
    private final String name;
    private PaymentInformer informer;

    public PayClient(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setInformer(PaymentInformer informer) {
        this.informer = informer;
    }

    @Override
    public boolean isSubscriptionSupported() {
        return false;
    }

    /**
     * @param payload the purchases as a JSON array of {signature, originalJson}
     */
    protected void onPayResult(Activity activity, boolean success, int code, String message, String payload) {
        String orderId = null;
        String skuId = null;
        try {
            JSONArray purchases = new JSONArray(TextUtils.isEmpty(payload) ? "[]" : payload);
            if (purchases.length() > 0) {
                JSONObject purchase = new JSONObject(purchases.getJSONObject(0).optString("originalJson", "{}"));
                orderId = purchase.optString("orderId", null);
                skuId = purchase.optString("productId", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PaymentInformer target = informer;
        if (target != null) {
            target.onPayResult(new PayResult(success, code, message, orderId, skuId), payload);
        }
    }
}
