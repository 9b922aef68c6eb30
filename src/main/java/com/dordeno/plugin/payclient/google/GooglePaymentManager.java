/*
 * Wraps a Play Billing client in a process-wide singleton. initialize gives a BillingConnector the
 * purchase-update listener and a callback that stores the BillingClient once the connection is
 * ready. SKU detail queries, the purchase query and purchase launches go through
 * billingConnector.runWhenReady, which runs either the real task or a fallback that reports
 * SERVICE_DISCONNECTED. Purchase updates can pass through handlePurchases, which consumes
 * purchases whose SKU launchPurchaseFlow recorded and acknowledges the rest, counting down
 * pendingConsumeCount in shared listeners to fire onAllConsumed. consumePurchase,
 * acknowledgePurchase and isFeatureSupported call billingClient directly, so they need initialize
 * to have connected first.
 */
package com.dordeno.plugin.payclient.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Google Play 支付管理器（单例模式）。
 * <p>
 * 封装了 Google Play Billing Library 的商品查询、购买流程、消耗确认等核心功能，
 * 提供简洁的 API 供业务层调用。
 * <p>
 * 使用前需先调用 {@link #initialize} 进行 SDK 连接。
 */
public class GooglePaymentManager {

    /**
     * 购买更新回调：未设置 purchaseListener 时通知本次结果是否成功
     */
    public interface InitCallback {
        /**
         * @param success true 表示响应码为 OK
         */
        void onInitialized(boolean success);
    }

    /**
     * 交给 {@link BillingConnector} 的连接监听
     */
    public interface PurchaseListener {
        void onPurchaseStarted();

        void onPurchaseResult(boolean status, String productId);

        void onDisconnected();
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so a single
     * instance is built lazily without explicit locking.
     */
    private static class SingletonHolder {
        static final GooglePaymentManager INSTANCE = new GooglePaymentManager();
    }

    /**
     * A private constructor makes getInstance the only way to obtain the manager.
     */
    private GooglePaymentManager() {}

    public static GooglePaymentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Owns the connection and defers work through runWhenReady until a client is available.
     */
    private final BillingConnector billingConnector = new BillingConnector();

    /**
     * Null until onClientReady runs; every direct use below dereferences it without a null check.
     */
    private BillingClient billingClient;

    // 需要在购买成功后执行消耗的商品 ID 集合
    private Set<String> purchasingTokens = new HashSet<>();

    // 购买更新时是否自动执行消耗/确认操作，默认 true
    private boolean autoConsume = true;

    /**
     * When set, it receives every purchase update after any auto-handling, and it takes precedence
     * over initCallback.
     */
    private PurchasesUpdatedListener purchaseListener;
    /**
     * Shared by handlePurchases, consumeResponseListener and acknowledgeListener, so a single
     * listener sees the results of every batch.
     */
    private ConsumeListener consumeListener;

    // 商品 ID 配置（消耗型商品 ID、内购商品 ID、订阅 ID）
    private SkuIdProvider paymentConfig;

    // 已发起消耗的 Purchase Token 集合，避免重复消耗
    private Set<String> scheduledConsumeTokens;

    // 待消耗的商品数量计数器
    private int pendingConsumeCount;

    /**
     * Consulted only when purchaseListener is null; it receives whether the update's response code
     * was OK.
     */
    private InitCallback initCallback;

    /**
     * 初始化 Google Play Billing 连接。
     *
     * @param context                 应用 Context（内部自动取 application context）
     * @param productIdProvider       商品 ID 提供者
     * @param connectListener 连接监听
     */
    public void initialize(Context context,
                           SkuIdProvider productIdProvider,
                           PurchaseListener connectListener) {

        // 缓存配置引用供后续查询使用
        this.paymentConfig = productIdProvider;

        // 使用 application context 避免 Activity 内存泄漏
        Context appContext = context.getApplicationContext();

        // The first listener handles every purchase update for the lifetime of the connection, and
        // the second hands over the client once it is ready.
        billingConnector.connect(appContext, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // 如果开启了自动消耗，则在 SDK 回调阶段处理消耗/确认
                if (autoConsume) {
                    // Runs before the listeners are notified, so the consume and acknowledge
                    // requests are already issued when the caller sees the update.
                    handlePurchases(purchases);
                }
                if (purchaseListener != null) {
                    purchaseListener.onPurchasesUpdated(result, purchases);
                } else if (initCallback != null) {
                    // For example, an update that carries USER_CANCELED reports false here.
                    initCallback.onInitialized(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                }
            }
        }, new BillingConnector.ClientReadyCallback() {
            @Override
            public void onClientReady(BillingClient client) {
                // Methods that call billingClient directly work only after this assignment.
                billingClient = client;
            }
        });

        // 注册 BillingConnector 的连接监听
        billingConnector.setConnectionListener(connectListener);
    }

    /**
     * 消耗指定 Purchase Token 对应的商品，完成后依次回调 onConsumed 和 onAllConsumed。
     *
     * @param token    Purchase Token
     * @param listener 消耗结果回调
     */
    public void consumePurchase(String token, final ConsumeListener listener) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        // Goes straight to the client without runWhenReady and without touching
        // pendingConsumeCount or scheduledConsumeTokens; the listener must be non-null and gets
        // onConsumed and then onAllConsumed for this one token, whatever the response code.
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                listener.onConsumed(billingResult.getResponseCode(), purchaseToken);
                listener.onAllConsumed();
            }
        });
    }

    /**
     * Shared by every consume that handlePurchases issues: each response counts down the batch,
     * whether or not it succeeded.
     */
    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // The guard keeps the counter from going negative when responses outnumber the value
            // last set by handlePurchases; onAllConsumed fires only on the step that reaches zero.
            if (pendingConsumeCount > 0) {
                pendingConsumeCount--;
                if (pendingConsumeCount == 0 && null != consumeListener) {
                    consumeListener.onAllConsumed();
                }
            }

            // 0 is BillingResponseCode.OK; a failed consume still counts down above but does not
            // remove the entry or report onConsumed.
            if (billingResult.getResponseCode() == 0) {
                if (purchasingTokens.contains(purchaseToken)) {
                    purchasingTokens.remove(purchaseToken);
                }

                if (null != consumeListener) {
                    consumeListener.onConsumed(billingResult.getResponseCode(), purchaseToken);
                }
            }


        }
    };
    /**
     * 处理购买更新中的交易：记录过的商品执行消耗，其余执行确认。
     *
     * @param purchases 交易列表
     */
    public void handlePurchases(List<Purchase> purchases) {
        // A null or empty list returns before the counter is reset or any listener is called.
        if (purchases == null || purchases.size() == 0) {
            return;
        }
        // The counter is reset to the full list size and is counted down by both
        // consumeResponseListener and acknowledgeListener.
        this.pendingConsumeCount = purchases.size();
        // 遍历所有交易记录
        for (Purchase purchase : purchases) {
            // 只处理购买成功（PURCHASED=1）且尚未确认/消耗的交易
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {
                // Pending purchases and purchases that are already acknowledged get no request.
                continue;
            }
            // 如果是当前正在购买的商品
            if (purchasingTokens.contains(purchase.getSku())) {
                // 防止重复消耗
                if (!tryScheduleConsume(purchase.getPurchaseToken())) {
                    // false means this token was already sent for consumption earlier in this
                    // process, so no second request is issued.
                    continue;
                }

                // 商品消耗
                ConsumeParams params = ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The result arrives asynchronously through consumeResponseListener.
                billingClient.consumeAsync(params, consumeResponseListener);
              } else {
                // 非当前商品的已购项，执行确认
                acknowledgePurchase(purchase.getPurchaseToken(), acknowledgeListener);
            }
        }
        // This call runs right after the requests are issued, before any asynchronous response
        // arrives; the countdown listeners may call onAllConsumed again later. Reading the field
        // once into a local keeps the null check and the call on the same reference.
        ConsumeListener tmp = this.consumeListener;
        if (tmp != null) {
            tmp.onAllConsumed();
        }
    }
    /**
     * Only counts down the batch: the response code is ignored and onConsumed is never reported
     * for acknowledgements.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (pendingConsumeCount > 0) {
                pendingConsumeCount--;
                if(pendingConsumeCount == 0 && null != consumeListener) {
                    consumeListener.onAllConsumed();
                }
            }
        }
    };
    /**
     * 构建用于确认未确认订单的 Observable。
     * <p>
     * 流程：
     * <ol>
     *   <li>遍历当前所有已购交易，过滤出 PURCHASED 状态且未确认的非消耗型商品</li>
     *   <li>逐一调用 acknowledge 确认</li>
     *   <li>全部确认完毕后重新查询一次，返回最新状态</li>
     * </ol>
     * 出错时返回原始结果。
     *
     * @param purchaseResult 当前已购结果
     * @return 包含确认后全量订单列表的 Observable
     */
    private Observable<Purchase.PurchasesResult> buildPurchaseObservable(final Purchase.PurchasesResult purchaseResult) {
        // The emitter only emits a value and never calls onComplete; the emission happens either
        // here or later from the acknowledge callback.
        return Observable.create(new ObservableOnSubscribe<Purchase.PurchasesResult>() {
            @Override
            public void subscribe(ObservableEmitter<Purchase.PurchasesResult> emitter) {
                List<Purchase> listResult = purchaseResult.getPurchasesList();
                // With no purchases there is nothing to acknowledge, so the input result is passed
                // through unchanged.
                if (listResult == null || listResult.size() == 0) {
                    emitter.onNext(purchaseResult);
                    return;
                }
                // 获取消耗型商品 ID 列表，这些商品不做确认
                List<String> pending = paymentConfig.getConsumableIds();

                // 筛选出真正需要确认的交易
                List<Purchase> needVerify = new ArrayList<>();
                // Counts acknowledge responses and, once their number reaches needVerify.size(),
                // queries all purchases again and emits the result. For example, with 2 purchases
                // needing acknowledgement, the second response triggers the query; failed
                // responses count the same as successes.
                final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    // A fresh counter exists for each subscription, because this listener is
                    // created inside subscribe.
                    private int index = 0;
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        index++;
                        if(index >= needVerify.size()) {
                            Purchase.PurchasesResult result = queryAllPurchases();
                            emitter.onNext(result);
                        }
                    }
                };
                for (Purchase purch : listResult) {
                    // Purchases of consumable IDs are left for consumption; when the list is null,
                    // no purchase is excluded.
                    boolean needConsume = pending != null && pending.contains(purch.getSku());
                    // 仅处理：已购买 + 未确认 + 非消耗型商品
                    if (purch.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                            || purch.isAcknowledged()
                            || needConsume) {
                        continue;
                    }
                    needVerify.add(purch);
                }

                // 没有需要处理的交易，直接返回原始结果
                if(needVerify.isEmpty()) {
                    // Emitting the original result here keeps callers from waiting on acknowledge
                    // callbacks that will never arrive.
                    emitter.onNext(purchaseResult);
                    return;
                }
                // 对所有需要处理的交易逐一确认
                for (Purchase purch : listResult) {
                    // Applies the same filter as the first loop, so exactly needVerify.size()
                    // requests are issued, which matches the listener's target count.
                    boolean consume = pending != null && pending.contains(purch.getSku());
                    if (purch.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                            || purch.isAcknowledged()
                            || consume) {
                        continue;
                    }
                    acknowledgePurchase(purch.getPurchaseToken(), acknowledgeListener);
                }

            }
        }).onErrorReturn(new Function<Throwable, Purchase.PurchasesResult>() {
            @Override
            public Purchase.PurchasesResult apply(Throwable throwable) throws Exception {
                // Any exception thrown in subscribe, such as one from paymentConfig or
                // billingClient, is replaced by the unmodified input result.
                return purchaseResult;
            }
        });
    }

    /**
     * 确认指定 Purchase Token 对应的交易。
     *
     * @param token               Purchase Token
     * @param acknowledgeListener 确认结果回调
     */
    public void acknowledgePurchase(String token, AcknowledgePurchaseResponseListener acknowledgeListener) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(token)
                .build();
        // Calls the client directly without waiting for readiness, so the manager must already be
        // connected.
        billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
    }

    /**
     * Returns true and records the token on its first use, and false on any later use. Nothing in
     * this class removes entries, so handlePurchases consumes a given token at most once per
     * process.
     */
    private boolean tryScheduleConsume(String token) {
        if (this.scheduledConsumeTokens == null) {
            this.scheduledConsumeTokens = new HashSet<>();
        } else if (this.scheduledConsumeTokens.contains(token)) {
            // 该 token 已经发起过消耗请求，跳过
            Log.i("GooglePaymentMgr", "Token was already scheduled to be consumed - skipping...");
            return false;
        }
        this.scheduledConsumeTokens.add(token);
        return true;
    }

    /**
     * 注册购买监听回调。
     *
     * @param purchaseListener 购买结果监听
     */
    public void setPurchaseListener(PurchasesUpdatedListener purchaseListener) {
        // The listener replaces any earlier one and receives all later purchase updates.
        this.purchaseListener = purchaseListener;
    }

    /**
     * 注册消耗监听回调。
     */
    public void setConsumeListener(ConsumeListener consumeListener) {
        this.consumeListener = consumeListener;
    }

    /**
     * 清除购买监听回调。
     */
    public void clearPurchaseListener() {
        // After clearing, updates are reported to initCallback instead, if it is set.
        purchaseListener = null;
    }

    /**
     * 异步查询所有已购商品列表。
     * <p>
     * 内部逻辑：
     * <ul>
     *   <li>非消耗型商品会被自动 acknowledge</li>
     *   <li>BillingClient 不可用时回调错误结果</li>
     * </ul>
     *
     * @param listener 查询结果回调
     */
    public void queryPurchasesAsync(final PurchasesUpdatedListener listener) {
        // 定义任务：在 BillingClient 就绪后执行查询
        Runnable queryRun = new Runnable() {
            @Override
            public void run() {
                // 1. 查询所有已购交易（同步调用）
                Observable.just(true).map(new Function<Boolean, Purchase.PurchasesResult>() {
                    @Override
                    public Purchase.PurchasesResult apply(Boolean aBoolean) throws Exception {
                        // The synchronous queries run on an IO thread because of subscribeOn
                        // below.
                        return queryAllPurchases();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        // 2. 对结果中的未确认订单执行 acknowledge 操作
                        .flatMap(new Function<Purchase.PurchasesResult, ObservableSource<Purchase.PurchasesResult>>() {
                            @Override
                            public ObservableSource<Purchase.PurchasesResult> apply(Purchase.PurchasesResult purchaseResult) throws Exception {
                                // Acknowledges unacknowledged non-consumables and may replace the
                                // result with a fresh query.
                                return buildPurchaseObservable(purchaseResult);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        // 3. 最终结果回调
                        .subscribe(new Observer<Purchase.PurchasesResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Purchase.PurchasesResult purchaseResult) {
                                if (listener != null) {
                                    // The rebuilt BillingResult keeps only the response code, not
                                    // the debug message.
                                    listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(purchaseResult.getResponseCode())
                                                    .build(),
                                            purchaseResult.getPurchasesList());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the listener is not called; the stack trace is only
                                // printed.
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        };

        // 定义失败任务：当 BillingClient 未就绪时直接返回错误
        Runnable errorRun = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // -101 maps to SERVICE_DISCONNECTED in createErrorResult, and the purchase
                    // list is null.
                    listener.onPurchasesUpdated(createErrorResult(-101), null);
                }
            }
        };

        // 等待 BillingClient 准备就绪后执行查询
        billingConnector.runWhenReady(queryRun, errorRun);
    }

    /**
     * 同步查询所有已购商品（包含一次性商品 + 订阅商品）。
     * <p>
     * 先查 in-app，再查 subscription，合并结果返回。
     *
     * @return 合并后的查询结果
     */
    private Purchase.PurchasesResult queryAllPurchases() {
        // 查询一次性商品 + 订阅商品
        Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // Subscriptions are queried only when the device supports them; otherwise the result holds
        // only in-app purchases.
        if (isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)) {
            Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            // 0 is OK; a failed subscription query is dropped silently, and the in-app result is
            // returned as it is.
            if (subscriptionResult.getResponseCode() == 0) {
                List<Purchase> inAppList = purchases.getPurchasesList();
                List<Purchase> subList = subscriptionResult.getPurchasesList();
                if (inAppList != null && subList != null) {
                    // Appends into the in-app result's own list, so the returned result carries
                    // the in-app response code. For example, 2 in-app purchases and 1 subscription
                    // yield a list of 3; if either list is null, the subscriptions are left out.
                    inAppList.addAll(subList);
                }
            }
        }
        return purchases;
    }

    /**
     * 检查 BillingClient 是否支持指定的功能特性。
     *
     * @param feature 要检查的功能
     * @return 响应码为 OK 时返回 true
     */
    public boolean isFeatureSupported(String feature) {
        // Dereferences billingClient directly, so calling this before the connection is ready
        // throws.
        return billingClient.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询订阅类商品详情（getSubscriptionIds）。
     *
     * @param listener 查询结果回调
     */
    public void querysubscriptionDetails(SkuDetailsResponseListener listener) {
        if (paymentConfig == null) {
            // -100 maps to ERROR; the listener must be non-null, because it is called without a
            // check.
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }
        querySkuDetails(BillingClient.SkuType.SUBS, paymentConfig.getSubscriptionIds(), listener);
    }

    /**
     * 查询一次性商品详情（getProductIds + getConsumableIds）。
     *
     * @param listener 查询结果回调
     */
    public void queryInAppDetails(SkuDetailsResponseListener listener) {
        if (paymentConfig == null) {
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }
        // Non-consumable IDs come first, then consumable IDs; duplicates are not removed, and an
        // empty result is rejected by querySkuDetails.
        List<String> list = new ArrayList<>();
        // 内购商品（非消耗型）
        List<String> iapList = paymentConfig.getProductIds();
        if (iapList != null && !iapList.isEmpty()) {
            list.addAll(iapList);
        }
        // 消耗型商品
        List<String> consumableIds = paymentConfig.getConsumableIds();
        if (consumableIds != null && !consumableIds.isEmpty()) {
            list.addAll(consumableIds);
        }

        querySkuDetails(BillingClient.SkuType.INAPP, list, listener);
    }

    /**
     * 底层商品查询实现。
     * <p>
     * 使用 {@link BillingConnector#runWhenReady} 确保 BillingClient 就绪后再发起查询。
     *
     * @param skuType       商品类型（INAPP / SUBS）
     * @param skuIdList     要查询的 SKU ID 列表
     * @param listener      查询结果回调
     */
    private void querySkuDetails(final String skuType, final List<String> skuIdList,
                                 final SkuDetailsResponseListener listener) {
        // 列表为空时直接返回错误
        if (skuIdList == null || skuIdList.isEmpty()) {
            // An empty or null list fails at once with ERROR, without waiting for the connection.
            listener.onSkuDetailsResponse(createErrorResult(-100), null);
            return;
        }
        // 定义查询任务
        Runnable queryRunnable = new Runnable() {
            @Override
            public void run() {
                // 构建 SkuDetailsParams
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuIdList).setType(skuType);
                // The library's response is forwarded unchanged, on whatever thread the library
                // calls back.
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> list) {
                        if (listener != null) {
                            listener.onSkuDetailsResponse(responseCode, list);
                        }
                    }
                });
            }
        };
        // 定义失败兜底任务
        Runnable fallbackRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Reached when the connector cannot provide a ready client; -101 maps to
                    // SERVICE_DISCONNECTED.
                    listener.onSkuDetailsResponse(createErrorResult(-101), null);
                }
            }
        };
        // 等待 BillingClient 就绪后执行查询
        billingConnector.runWhenReady(queryRunnable, fallbackRunnable);
    }

    /**
     * 发起购买流程。
     * <p>
     * 内部会等待 BillingClient 就绪，然后调用 {@link BillingClient#launchBillingFlow(Activity, BillingFlowParams)} 弹出购买界面。
     *
     * @param activity     当前 Activity
     * @param flowParams   购买参数
     * @param needVerify   true 表示记录此次购买的商品，购买成功后对其执行消耗
     * @param needConsume  购买更新时是否自动调用 {@link #handlePurchases} 进行消耗或确认
     */
    public void launchPurchaseFlow(Activity activity,
                                   BillingFlowParams flowParams,
                                   boolean needVerify,
                                   boolean needConsume) {
        // The flag is a single field, so it governs every later purchase update until the next
        // launch changes it, not just this flow.
        autoConsume = needConsume;
        // Records the SKU from the flow parameters, which handlePurchases matches against
        // purchase.getSku() to decide between consume and acknowledge.
        if (needVerify) {
            // 记录当前购买的商品 ID
            purchasingTokens.add(flowParams.getSku());
        }

        // 定义购买任务：等待 BillingClient 就绪后启动购买流程
        Runnable purchaseRunnable = new Runnable() {
            @Override
            public void run() {
                // BillingClient 已就绪，直接启动购买流程
                billingClient.launchBillingFlow(activity, flowParams);
            }
        };

        // 定义失败兜底任务
        Runnable errorRunnable = new Runnable() {
            @Override
            public void run() {
                // The failure is reported only through purchaseListener; if none is set, it goes
                // unreported.
                if (purchaseListener != null) {
                    purchaseListener.onPurchasesUpdated(createErrorResult(-101), null);
                }
            }
        };

        // 等待 BillingClient 就绪后执行购买
        billingConnector.runWhenReady(purchaseRunnable, errorRunnable);
    }

    /**
     * Maps internal codes to Play codes: -101 gives SERVICE_DISCONNECTED, and -100 or any other
     * value gives ERROR.
     */
    private BillingResult createErrorResult(int errorCode) {
        int googlePlayCode;
        if (errorCode == -101) {
            googlePlayCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            googlePlayCode = BillingClient.BillingResponseCode.ERROR;
        }
        return BillingResult.newBuilder().setResponseCode(googlePlayCode).build();
    }

    /**
     * 检查 BillingClient 是否已连接并准备就绪。
     *
     * @return true 表示 BillingClient 已存在且处于就绪状态，可正常发起查询或购买
     */
    public boolean isReady() {
        // The null check covers the time before onClientReady has stored a client.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * 获取底层 BillingClient 实例。
     * <p>
     * 应先判断 {@link #isReady()}，因为 BillingClient 可能尚未连接。
     *
     * @return BillingClient 实例，可能为 null
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }


    /**
     * 消耗操作完成后的监听回调
     */
    public interface ConsumeListener {
        /**
         * 单笔消耗完成回调
         *
         * @param responseCode    来自 Google Play 的响应码（0 = 成功）
         * @param purchaseToken   被消耗的 Purchase Token
         */
        void onConsumed(int responseCode, String purchaseToken);
        /**
         * 待处理请求已处理完毕
         */
        void onAllConsumed();
    }



}
