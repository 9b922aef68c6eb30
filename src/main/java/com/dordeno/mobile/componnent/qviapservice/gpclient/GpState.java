/*
 * Holds the process-wide Google Play billing state: the IapConfig passed to init, an in-memory map
 * of pending order extras, a cached advertising ID and connection flags. init connects
 * GooglePaymentManager to SKU lists read from the config options. Its listener forwards connection
 * events to the options listener, logs connection state to analytics, refreshes purchases after
 * the first successful connection and clears both stores on disconnect. getIapContext returns null
 * until init has run, and PrefsProvider, GpPayer and GpIapWorker.redeemCode all read it.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.componnent.qviapservice.base.core.IapConfig;
import com.dordeno.mobile.platform.identifier.IdentifierHook;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.plugin.payclient.google.SkuIdProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class GpState {

    /**
     * Maps an order ID to the extra JSON string saved after a successful payment; kept in memory
     * only.
     */
    private static final ConcurrentHashMap<String, String> pendingOrders = new ConcurrentHashMap<>();
    private static String googleAdId;
    private static IapConfig iapContext;
    private static boolean initialized;
    /**
     * Stays true until the first successful connection result, so the automatic purchase refresh
     * runs once per process.
     */
    private static boolean firstConnect = true;

    static void init(IapConfig config) {
        // Repeat calls return early while initialized is true. The listener below clears the flag
        // after a failed result or a disconnect, so a later init call runs
        // GooglePaymentManager.initialize again with the new config.
        if (initialized) {
            return;
        }
        iapContext = config;
        initialized = true;
        SkuIdProvider skuIdProvider = new SkuIdProvider() {
            @Override
            public List<String> getProductIds() {
                if (iapContext.getOptions() == null) {
                    return null;
                }
                return iapContext.getOptions().getSkuList();
            }

            @Override
            public List<String> getSubscriptionIds() {
                if (iapContext.getOptions() == null) {
                    return null;
                }
                // The subscription IDs given to the billing manager come from getDisabledSkuList,
                // while getSkuList supplies the product IDs.
                return iapContext.getOptions().getDisabledSkuList();
            }

            @Override
            public List<String> getConsumableIds() {
                if (iapContext.getOptions() == null) {
                    return null;
                }
                return iapContext.getOptions().getSubSkuList();
            }
        };
        GooglePaymentManager.getInstance().initialize(
                config.getContext().getApplicationContext(),
                skuIdProvider,
                new GooglePaymentManager.PurchaseListener() {
                    @Override
                    public void onPurchaseStarted() {
                        if (iapContext.getOptions() != null) {
                            // getListener is used whenever options are present, so options must
                            // carry a non-null listener.
                            iapContext.getOptions().getListener().onConnected();
                        }
                    }

                    @Override
                    public void onPurchaseResult(boolean success, String message) {
                        // The first successful result triggers one refreshPurchases; later results
                        // are only reported.
                        if (firstConnect && success) {
                            firstConnect = false;
                            GpIapDispatcher.getInstance().refreshPurchases();
                        }
                        StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
                        if (statListener != null) {
                            if (success) {
                                HashMap<String, String> properties = new HashMap<>();
                                properties.put("Result", "connected");
                                statListener.onEvent("Dev_Iap_GP_Connect_State", properties);
                            }
                        }

                        if (iapContext.getOptions() != null) {
                            iapContext.getOptions().getListener().onResult(success, message);
                        }
                        // A failed result clears initialized, so the next init call can attempt
                        // the setup again.
                        initialized = success;
                    }

                    @Override
                    public void onDisconnected() {
                        if (iapContext.getOptions() != null) {
                            iapContext.getOptions().getListener().onDisconnected();
                        }
                        // Both stores are emptied on disconnect; a later refreshPurchases then
                        // finds the VIP store empty and resets the refresher.
                        GpIapDispatcher.getInstance().getVipStore().clear();
                        GpIapDispatcher.getInstance().getGoodsStore().clear();
                        StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
                        if (statListener != null) {
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("Result", "disconnected");
                            statListener.onEvent("Dev_Iap_GP_Connect_State", properties);
                        }
                        initialized = false;
                    }
                });
    }

    static IapConfig getIapContext() {
        return iapContext;
    }

    static void putPendingOrder(String orderId, String extInfo) {
        pendingOrders.put(orderId, extInfo);
    }

    static String removePendingOrder(String orderId) {
        return pendingOrders.remove(orderId);
    }

    /**
     * Uses the cached ID when it is non-empty, and otherwise looks it up through GoogleAdIdSource.
     * Either way the Single subscribes on the io scheduler, keeping the lookup off the caller's
     * thread.
     */
    static io.reactivex.Single<String> getGoogleAdId() {
        return (TextUtils.isEmpty(googleAdId) ?
                io.reactivex.Single.create(GoogleAdIdSource.INSTANCE)
                : io.reactivex.Single.just(googleAdId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    static void fetchGoogleAdId(io.reactivex.SingleEmitter<String> emitter) throws Exception {
        // Caches the ID so later getGoogleAdId calls use Single.just. Exceptions from the lookup
        // reach the subscriber's error path through GoogleAdIdSource.
        googleAdId = IdentifierHook.getAdvertisingIdInfo(getIapContext().getContext().getApplicationContext()).getId();
        emitter.onSuccess(googleAdId);
    }

}
