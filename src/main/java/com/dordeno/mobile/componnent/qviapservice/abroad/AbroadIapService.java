/*
 * Exposes the Google Play payment client to the host app through a double-checked singleton. init
 * adapts an AbroadIapConfig into the IapConfig the registry expects and passes it to
 * PaymentClientRegistry.initClients for CLIENT_GP only. Every other method forwards to the
 * registry with CLIENT_GP fixed as the client type. The registry acts only on clients registered
 * before these calls, so with no Google Play client registered, init does nothing, queries return
 * false or null, and redeemCode yields a failed response.
 */
package com.dordeno.mobile.componnent.qviapservice.abroad;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.IapCallback;
import com.dordeno.mobile.componnent.qviapservice.base.client.ClientType;
import com.dordeno.mobile.componnent.qviapservice.base.client.PaymentClientRegistry;
import com.dordeno.mobile.componnent.qviapservice.base.core.ConnectionListener;
import com.dordeno.mobile.componnent.qviapservice.base.core.IapConfig;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.payment.Informer;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

import java.util.Collections;
import java.util.List;

public class AbroadIapService {
    /**
     * volatile, so a thread that sees a non-null reference during the double-checked lock also
     * sees a fully built object.
     */
    private static volatile AbroadIapService instance = null;

    private AbroadIapService() {
    }

    public static AbroadIapService getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AbroadIapService.class) {
                if (instance == null) {
                    instance = new AbroadIapService();
                }
            }
        }
        return instance;
    }

    /**
     * The anonymous IapConfig keeps a reference to abroadIapConfig and calls it in each getter
     * instead of copying values, so the client sees whatever the config object returns at the time
     * of each call.
     */
    public void init(AbroadIapConfig abroadIapConfig) {
        PaymentClientRegistry.INSTANCE.initClients(Collections.singletonList(ClientType.CLIENT_GP), new IapConfig() {
            @Override
            public String getCountryCode() {
                return abroadIapConfig.getCountryCode();
            }

            @Override
            public String getAppKey() {
                return abroadIapConfig.getAppId();
            }

            @Override
            public String getChannel() {
                return abroadIapConfig.getAppKey();
            }

            @Override
            public Context getContext() {
                return abroadIapConfig.getContext();
            }

            @Override
            public String getUserId() {
                return abroadIapConfig.getChannel();
            }

            @Override
            public Long getTimeoutMillis() {
                // No timeout value is supplied.
                return null;
            }

            @Override
            public Options getOptions() {
                // A fresh Options object, and a fresh ConnectionListener below, is built on every
                // call to these getters.
                return new Options() {
                    @Override
                    public String getMerchantId() {
                        return abroadIapConfig.getPackageName();
                    }

                    @Override
                    public List<String> getSkuList() {
                        return abroadIapConfig.getSkuCatalog().getProductIds();
                    }

                    @Override
                    public List<String> getSubSkuList() {
                        return abroadIapConfig.getSkuCatalog().getConsumableIds();
                    }

                    @Override
                    public List<String> getDisabledSkuList() {
                        return abroadIapConfig.getSkuCatalog().getSubscriptionIds();
                    }

                    @Override
                    public ConnectionListener getListener() {
                        // Each connection event goes to whichever listener the config returns at
                        // the moment of the event.
                        return new ConnectionListener() {
                            @Override
                            public void onConnected() {
                                abroadIapConfig.getConnectionListener().onPurchaseStarted();
                            }

                            @Override
                            public void onResult(boolean success, String responseMsg) {
                                abroadIapConfig.getConnectionListener().onPurchaseResult(success, responseMsg);
                            }

                            @Override
                            public void onDisconnected() {
                                abroadIapConfig.getConnectionListener().onDisconnected();
                            }
                        };
                    }
                };
            }
        });
    }


    /**
     * Returns null when no CLIENT_GP client is registered, as do getGoodsProvider and
     * getAppraiser.
     */
    public ItemStore<GoodsInfo> getPurchaseProvider() {
        return PaymentClientRegistry.INSTANCE.getPurchaseProvider(ClientType.CLIENT_GP);
    }

    public ItemStore<VipGoods> getGoodsProvider() {
        return PaymentClientRegistry.INSTANCE.getGoodsProvider(ClientType.CLIENT_GP);
    }

    public Appraiser getAppraiser() {
        return PaymentClientRegistry.INSTANCE.getAppraiser(ClientType.CLIENT_GP);
    }

    /**
     * Returns false when no CLIENT_GP client is registered.
     */
    public boolean isSupportPay(String payChannelType) {
        return PaymentClientRegistry.INSTANCE.isSupportPay(ClientType.CLIENT_GP, payChannelType);
    }

    /**
     * Does nothing when no CLIENT_GP client is registered; the registry throws on a null context,
     * payChannelType, skuId or informer.
     */
    public void purchase(Context context, String payChannelType, String skuId,
                         Informer informer, PurchaseRequest request) {
        PaymentClientRegistry.INSTANCE.purchase(context, ClientType.CLIENT_GP, payChannelType, skuId, informer, request);
    }

    public void restorePurchase() {
        PaymentClientRegistry.INSTANCE.restorePurchase(ClientType.CLIENT_GP);
    }

    /**
     * When no client is registered, emits a response with success false instead of an error.
     */
    public Single<BaseResponse> redeemCode(String redeemCode) {
        return PaymentClientRegistry.INSTANCE.redeemCode(ClientType.CLIENT_GP, redeemCode);
    }

    public boolean isVip() {
        return PaymentClientRegistry.INSTANCE.isVip(ClientType.CLIENT_GP);
    }

    /**
     * Listeners go into the shared IapCallbacks list, not to a particular client.
     */
    public void addListener(IapCallback iapCallback) {
        PaymentClientRegistry.INSTANCE.addListener(iapCallback);
    }

    /**
     * Reported only when IapRuntime has an analytics listener set; the same holds for
     * sendSubscriptionClicks.
     */
    public void sendSubscriptionViews(String entrance, String[] skuIds) {
        PaymentClientRegistry.INSTANCE.sendSubscriptionViews(entrance, skuIds);
    }

    public void sendSubscriptionClicks(String entrance, String sku_id, String subscribe_period) {
        PaymentClientRegistry.INSTANCE.sendSubscriptionClicks(entrance, sku_id, subscribe_period);
    }
}
