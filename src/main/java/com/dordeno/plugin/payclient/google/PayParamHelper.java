/*
 * Stores Google purchase options in a PayParam's extra bundle under string keys and reads them
 * back with defaults. buildPayParam and the getters must agree on those keys, and GooglePayClient
 * reads options only through the getters.
 */
package com.dordeno.plugin.payclient.google;

import android.text.TextUtils;

import com.dordeno.jallarix.vivaiap.payment.PayParam;

public class PayParamHelper {

    /**
     * The three replacement keys are written only when both skuIdToReplace and oldPurchaseToken
     * are non-empty.
     */
    public static PayParam buildPayParam(String skuId, String skuType, String skuIdToReplace,
                                         String oldPurchaseToken, int oldReplaceProrationMode, boolean isSubscription, String extend, boolean autoConsume){
        PayParam payParam = new PayParam.Builder(skuId, skuType)
                .setSkipConsume(!autoConsume)
                .build();
        // Any exception while filling extras is printed, and the PayParam is still returned with
        // whatever extras were already set.
        try {
            if(!TextUtils.isEmpty(extend)) {
                payParam.getExtra().putString("extend", extend);
            }
            if (!TextUtils.isEmpty(skuIdToReplace) && !TextUtils.isEmpty(oldPurchaseToken)) {
                payParam.getExtra().putString("goodsId_to_replace", skuIdToReplace);
                payParam.getExtra().putString("goodsId_to_replace_purchase_token", oldPurchaseToken);
                payParam.getExtra().putInt("goodsId_to_replace_proration_mode", oldReplaceProrationMode);
            }
            payParam.getExtra().putBoolean("SkuTypeSubs", isSubscription);
            // Stores the same value given to setSkipConsume: true when autoConsume is false.
            payParam.getExtra().putBoolean("AutoConsume", !autoConsume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payParam;
    }

    public static boolean isSubscription(PayParam payParam) {
        // A missing key defaults to true, so a PayParam not built by buildPayParam is treated as a
        // subscription.
        return payParam.getExtra().getBoolean("SkuTypeSubs", true);
    }

    public static boolean isAutoConsume(PayParam payParam) {
        return payParam.getExtra().getBoolean("AutoConsume", true);
    }

    public static boolean isConsumable(PayParam payParam) {
        // buildPayParam never writes "SkuTypeConsume", so PayParams built there read false.
        return payParam.getExtra().getBoolean("SkuTypeConsume", false);
    }

    public static String getSkuDetailsJson(PayParam payParam) {
        // An empty default sends GooglePayClient down the SKU-details query path.
        return payParam.getExtra().getString("jsonSkuDetails", "");
    }

    public static String getReplaceGoodsId(PayParam payParam) {
        // Returns null when no replacement was stored.
        String skuId = payParam.getExtra().getString("goodsId_to_replace");
        return skuId;
    }

    public static String getReplacePurchaseToken(PayParam payParam) {
        return payParam.getExtra().getString("goodsId_to_replace_purchase_token");
    }

    public static int getReplaceProrationMode(PayParam payParam) {
        // Bundle.getInt returns 0 for a missing key, and 0 passes the >= 0 check in
        // GooglePayClient.
        return payParam.getExtra().getInt("goodsId_to_replace_proration_mode");
    }
}
