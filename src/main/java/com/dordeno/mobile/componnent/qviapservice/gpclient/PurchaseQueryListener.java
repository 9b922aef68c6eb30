/*
 * Billing library SKU details callback that hands the result and SKU list to
 * SkuQueryLoader.emitInAppResult together with the Observable emitter it was built with, so the
 * query result reaches that stream.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.BillingResult;

import java.util.List;

class PurchaseQueryListener implements com.android.billingclient.api.SkuDetailsResponseListener {

    private final io.reactivex.ObservableEmitter emitter;

    public PurchaseQueryListener(io.reactivex.ObservableEmitter emitter) {
        this.emitter = emitter;
    }


    @Override
    public void onSkuDetailsResponse(BillingResult result, List list) {
        SkuQueryLoader.emitInAppResult(emitter, result, list);
    }
}
