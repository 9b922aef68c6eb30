/*
 * Supplies the host app's ids, Android context, SKU catalog, connection listener and country code
 * that AbroadIapService.init reads whenever the payment client asks for them.
 */
package com.dordeno.mobile.componnent.qviapservice.abroad;

import android.content.Context;

import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.plugin.payclient.google.SkuIdProvider;

public interface AbroadIapConfig {
    String getAppId();

    String getAppKey();

    String getPackageName();

    String getChannel();

    Context getContext();

    SkuIdProvider getSkuCatalog();

    GooglePaymentManager.PurchaseListener getConnectionListener();

    String getCountryCode();

}
