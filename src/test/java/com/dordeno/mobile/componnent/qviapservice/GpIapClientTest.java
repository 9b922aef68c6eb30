/*
 * Runs a Google Play purchase through the app's startup wiring. The androidx.startup provider is
 * created by hand so GpIapClientInitializer runs eagerly and registers the client;
 * AbroadIapService is then initialised with the nested Config, and the main looper is idled so the
 * payment manager is ready. A listener is added before the purchase of vip_yearly, and the looper
 * is idled until the Informer hears back. The purchase must end unpaid with USER_CANCELED,
 * reported as a failure to the listener, and leave the user without VIP.
 */
package com.dordeno.mobile.componnent.qviapservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;
import com.dordeno.jallarix.vivaiap.payment.Informer;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.mobile.componnent.qviapservice.abroad.AbroadIapConfig;
import com.dordeno.mobile.componnent.qviapservice.abroad.AbroadIapService;
import com.dordeno.mobile.componnent.qviapservice.base.IapCallback;
import com.dordeno.mobile.componnent.qviapservice.gpclient.GpIapClientInitializer;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.plugin.payclient.google.SkuIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Google Play IAP client is registered by androidx.startup at the app's start; a purchase
 * through the library reaches the billing stand-in, which answers "user cancelled", and ends
 * unpaid in the caller's informer and the IAP listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class GpIapClientTest {

    @Test
    public void startupRegistersClientAndPurchaseEndsUnpaid() throws Exception {
        // the system creates the manifest's startup provider at process start; Robolectric does not
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.dordeno.vivacut.androidx-startup");
        // isEagerlyInitialized is true only for initializers run when the provider was created,
        // which proves the manifest's startup entry reaches GpIapClientInitializer.
        assertTrue(AppInitializer.getInstance(RuntimeEnvironment.getApplication())
                .isEagerlyInitialized(GpIapClientInitializer.class));
        // a provider is served only when a CLIENT_GP client is registered
        assertNotNull(AbroadIapService.getInstance().getGoodsProvider());

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbroadIapService.getInstance().init(new Config(activity));
        // Runs what init posted to the main thread, so the readiness checked next is settled.
        ShadowLooper.idleMainLooper();
        assertTrue(GooglePaymentManager.getInstance().isReady());

        // Callbacks write into these references and the test thread reads them; null means the
        // callback has not run yet.
        final AtomicReference<PayResult> paid = new AtomicReference<>();
        final AtomicReference<Boolean> heard = new AtomicReference<>();
        AbroadIapService.getInstance().addListener(new IapCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(int code, boolean success, String message) {
            }

            // Only the detailed result is recorded; the other callbacks are left empty because the
            // test needs just the success flag.
            @Override
            public void onResultDetailed(int code, boolean success, String message, String json) {
                heard.set(success);
            }
        });
        AbroadIapService.getInstance().purchase(activity, "pay_channel_google", "vip_yearly",
                new Informer() {
                    @Override
                    public void onPayResult(PayResult result, String extraData) {
                        paid.set(result);
                    }
                }, null);
        // Up to 50 passes of 50 ms, about 2.5 s, idling the main looper each time so posted
        // results are delivered, and stopping as soon as the Informer has one.
        for (int i = 0; i < 50 && paid.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        // Null here means the Informer was never called within the wait.
        assertNotNull(paid.get());
        assertFalse(paid.get().isSuccess());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, paid.get().getCode());
        assertEquals(Boolean.FALSE, heard.get());
        assertFalse(AbroadIapService.getInstance().isVip());
    }

    /**
     * Supplies fixed ids, the US country and a catalog holding only vip_yearly; package name and
     * channel are left null.
     */
    private static final class Config implements AbroadIapConfig {
        private final Context context;

        Config(Context context) {
            this.context = context;
        }

        @Override public String getAppId() { return "af-id"; }
        @Override public String getAppKey() { return "fb-id"; }
        @Override public String getPackageName() { return null; }
        @Override public String getChannel() { return null; }
        @Override public Context getContext() { return context; }
        @Override public String getCountryCode() { return "US"; }

        @Override
        public SkuIdProvider getSkuCatalog() {
            return new SkuIdProvider() {
                @Override public List<String> getProductIds() { return Arrays.asList("vip_yearly"); }
                // vip_yearly is both a product and a subscription id and there are no consumables,
                // matching the SKU bought above.
                @Override public List<String> getSubscriptionIds() { return Arrays.asList("vip_yearly"); }
                @Override public List<String> getConsumableIds() { return Collections.emptyList(); }
            };
        }

        @Override
        public GooglePaymentManager.PurchaseListener getConnectionListener() {
            // Empty callbacks: the test reads outcomes through the Informer and the IapCallback
            // instead.
            return new GooglePaymentManager.PurchaseListener() {
                @Override public void onPurchaseStarted() { }
                @Override public void onPurchaseResult(boolean status, String productId) { }
                @Override public void onDisconnected() { }
            };
        }
    }
}
