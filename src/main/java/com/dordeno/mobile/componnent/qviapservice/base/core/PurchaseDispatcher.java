/*
 * Gates purchases: dispatch runs the subclass's launchPurchase unless some registered availability
 * check reports true for the context. Dispatch is package-private, so IapBaseService.startPurchase
 * is the shown caller.
 */
package com.dordeno.mobile.componnent.qviapservice.base.core;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.jallarix.vivaiap.payment.PaymentInformer;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付通道可用判断
 */
public abstract class PurchaseDispatcher {

    private Map<String, AvailabilityCheck> handlers = new HashMap<>();

    void dispatch(Context context, String skuId, String entrance,
            PaymentInformer options, PurchaseRequest request) {
        // Starts true, so a launch happens when the map is null or empty, or when every check is
        // null or returns false.
        boolean hasNotAvailable = true;
        if (handlers != null && !handlers.isEmpty()) {

            // 任一通道可用时不再发起购买
            for (AvailabilityCheck handler : handlers.values()) {
                if (handler != null && handler.isAvailable(context)) {
                    hasNotAvailable = false;
                    break;
                }
            }
        }

        if (hasNotAvailable) {
            this.launchPurchase(context, skuId, entrance, options, request);
        }
    }

    protected abstract void launchPurchase(Context context, String skuId, String entrance,
            PaymentInformer options, PurchaseRequest request);
}
