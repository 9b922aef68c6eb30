/*
 * Routes payment calls to the AbstractIapClient registered for a ClientType in a static HashMap.
 * Clients must be added with registerClient before initClients, purchases or queries can reach
 * them. For an unregistered type each call is a no-op that returns false, null or, for redeemCode,
 * a failed response. Listeners and analytics do not go through a client: listeners are stored in
 * IapCallbacks, and subscription views and clicks go to the StatListener held by IapRuntime.
 */
package com.dordeno.mobile.componnent.qviapservice.base.client;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.IapCallback;
import com.dordeno.mobile.componnent.qviapservice.base.IapCallbacks;
import com.dordeno.mobile.componnent.qviapservice.base.IapRuntime;
import com.dordeno.mobile.componnent.qviapservice.base.stat.StatListener;
import com.dordeno.mobile.componnent.qviapservice.base.core.IapConfig;
import com.dordeno.mobile.componnent.qviapservice.base.log.DebugLogger;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.jallarix.vivaiap.payment.Informer;
import com.dordeno.jallarix.vivaiap.warehouse.Appraiser;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class PaymentClientRegistry {

    public static final PaymentClientRegistry INSTANCE = new PaymentClientRegistry();
    /**
     * One client per type; registering a type again replaces the earlier client.
     */
    private static final HashMap<ClientType, AbstractIapClient> clients = new HashMap();

    private PaymentClientRegistry() {
    }

    /**
     * Returns null for a type that was never registered.
     */
    private final AbstractIapClient findClient(ClientType clientType) {
        return clients.get(clientType);
    }

    /**
     * Both arguments are null-checked before the map changes, so a null argument leaves the
     * registry untouched.
     */
    public final void registerClient(ClientType type, AbstractIapClient abstractIapClient) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(abstractIapClient, "iapClient");
        clients.put(type, abstractIapClient);
        DebugLogger.INSTANCE.debug("register " + type + " ==> " + abstractIapClient);
    }

    /**
     * Walks the types in order and hands the same config to each registered client, skipping types
     * with no client; e.g. initClients([CLIENT_GP, CLIENT_HUAWEI], cfg) with only CLIENT_GP
     * registered sets up just that one.
     */
    public final void initClients(List<? extends ClientType> list, IapConfig iapMapped) {
        Intrinsics.checkNotNullParameter(list, "clientTypeList");
        Intrinsics.checkNotNullParameter(iapMapped, "iapContext");
        Iterator<? extends ClientType> it = list.iterator();
        while (it.hasNext()) {
            ClientType next = it.next();
            AbstractIapClient client = findClient(next);
            if (client != null) {
                DebugLogger.INSTANCE.debug("init " + next + " ==> " + client);
                client.addListener(iapMapped);
            }
        }
    }

    /**
     * Unregistered types report false without logging.
     */
    public final boolean isSupportPay(ClientType clientType, String payChannel) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        Intrinsics.checkNotNullParameter(payChannel, "payChannelType");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("isSupportPay " + clientType + " ==> payChannel = " + payChannel);
            return client.isSupportPay(payChannel);
        }
        return false;
    }

    /**
     * Every argument except extra must be non-null; extra is passed through as given, possibly
     * null.
     */
    public final void purchase(Context context, ClientType clientType, String paySource, String productIdExist, Informer informer, PurchaseRequest extra) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(clientType, "type");
        Intrinsics.checkNotNullParameter(paySource, "payChannelType");
        Intrinsics.checkNotNullParameter(productIdExist, "skuId");
        Intrinsics.checkNotNullParameter(informer, "informer");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("purchase " + clientType + " ==> SkuId = " + productIdExist + ", payChannel = " + paySource);
            client.purchase(context, paySource, productIdExist, informer, extra);
        }
    }

    public final void restorePurchase(ClientType clientType) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("restorePurchase " + clientType + " ==> ");
            client.restorePurchase();
        }
    }

    /**
     * redeemCode itself is not null-checked and is passed on as is.
     */
    public final Single<BaseResponse> redeemCode(ClientType clientType, String redeemCode) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("redeemCode " + clientType + " ==> " + redeemCode);
            return client.redeemCode2(redeemCode);
        }
        // Callers stay on the reactive path: they get a response with success false instead of an
        // error or a null Single.
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.success = false;
        Single<BaseResponse> single = Single.just(baseResponse);
        Intrinsics.checkNotNullExpressionValue(single, "Single.just(BaseResponse…   success = false\n    })");
        return single;
    }

    public final boolean isVip(ClientType clientType) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("isVip " + clientType + " ==> ");
            return client.isVip();
        }
        return false;
    }

    /**
     * Callers must handle null when the type is unregistered; the same holds for getGoodsProvider
     * and getAppraiser.
     */
    public final ItemStore<GoodsInfo> getPurchaseProvider(ClientType clientType) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("getProviderPurchase " + clientType + " ==> ");
            return client.getPurchaseProvider();
        }
        return null;
    }

    public final ItemStore<VipGoods> getGoodsProvider(ClientType clientType) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("getProviderGoods " + clientType + " ==> ");
            return client.getGoodsProvider();
        }
        return null;
    }

    public final Appraiser getAppraiser(ClientType clientType) {
        Intrinsics.checkNotNullParameter(clientType, "type");
        AbstractIapClient client = findClient(clientType);
        if (client != null) {
            DebugLogger.INSTANCE.debug("getAppraiser " + clientType + " ==> ");
            return client.getAppraiser();
        }
        return null;
    }

    /**
     * Stored in the shared IapCallbacks list, apart from any client type.
     */
    public final void addListener(IapCallback iapCallback) {
        IapCallbacks.addListener(iapCallback);
    }

    /**
     * Builds a subscription_views event with entrance and all SKU ids as one JSON array string;
     * e.g. skuIds {m1, y1} gives sku_id ["m1","y1"]. Nothing is sent while no analytics listener
     * is set.
     */
    public final void sendSubscriptionViews(String entrance, String[] skuIds) {
        Intrinsics.checkNotNullParameter(entrance, "entrance");
        Intrinsics.checkNotNullParameter(skuIds, "skuIds");
        StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
        if (statListener != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("entrance", entrance);
            try {
                JSONArray skuArray = new JSONArray();
                for (String skuId : skuIds) {
                    skuArray.put(skuId);
                }
                String skuJson = skuArray.toString();
                Intrinsics.checkNotNullExpressionValue(skuJson, "skuArray.toString()");
                hashMap.put("sku_id", skuJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            statListener.onEvent("subscription_views", hashMap);
        }
    }

    /**
     * Sends subscription_clicks with the three values as separate string entries; skipped while no
     * analytics listener is set.
     */
    public final void sendSubscriptionClicks(String entrance, String skuId, String subscribePeriod) {
        Intrinsics.checkNotNullParameter(entrance, "entrance");
        Intrinsics.checkNotNullParameter(skuId, "skuId");
        Intrinsics.checkNotNullParameter(subscribePeriod, "subPeriod");
        StatListener statListener = IapRuntime.companion.getInstance().getAnalytics();
        if (statListener != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("entrance", entrance);
            hashMap.put("sku_id", skuId);
            hashMap.put("subscribe_period", subscribePeriod);
            statListener.onEvent("subscription_clicks", hashMap);
        }
    }

}
