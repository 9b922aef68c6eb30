/*
 * Adapts the shared abroad IAP service to the IapService interface for Google Play billing. The
 * constructor installs an EntitlementChecker as appraiser, adds a callback that reposts each
 * billing start, finish and result as an EventBus event, and then initializes the service with a
 * config supplying device, user and SKU data plus a connection listener. Most query methods
 * delegate directly to the AbroadIapService singleton's goods and purchase providers. The three
 * sign getters pick SKU ids from remote goods configs, with built-in fallbacks. The restorePending
 * flag is the only mutable state; it lets the first successful connection trigger one pro-info
 * restore.
 */
package com.dordeno.vivacut.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.componnent.qviapservice.abroad.AbroadIapConfig;
import com.dordeno.mobile.componnent.qviapservice.abroad.AbroadIapManager;
import com.dordeno.mobile.componnent.qviapservice.abroad.AbroadIapService;
import com.dordeno.mobile.componnent.qviapservice.base.IapCallback;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseRequest;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.engine.crypto.CipherUtils;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.plugin.payclient.google.GooglePaymentManager;
import com.dordeno.plugin.payclient.google.SkuIdProvider;
import com.dordeno.vivacut.iap.IapListener;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.abroad.R;
import com.dordeno.vivacut.iap.check.EntitlementChecker;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.model.CofferResult;
import com.dordeno.vivacut.iap.model.EmptyRecord;
import com.dordeno.vivacut.iap.model.PurchaseResult;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.iap.track.ProEventReporter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.event.RouterResult;
import com.dordeno.vivacut.router.event.RouterUtils;
import com.dordeno.vivacut.router.iap.IapSwitches;
import com.dordeno.vivacut.router.recordtrace.RecordTraceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.vivaiap.coffer.CofferInfo;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PayResultListener;
import com.dordeno.jallarix.vivaiap.payment.PaymentCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @desc google内购服务的实现
 */
class GoogleIapServiceImpl implements IapService {

    /**
     * Fallback SKU ids for the three sign getters when no goods configs are loaded: index 0 serves
     * getSignKey, 1 getSignSecret, 2 getFallbackSign.
     */
    private static final String[] defaultSkuIds = new String[]{SkuConstants.yearlySku, SkuConstants.monthlySku, SkuConstants.lifetimeSku};
    /**
     * Same positions for non-organic users; only the yearly and monthly entries differ, and the
     * lifetime SKU is shared.
     */
    private static final String[] nonOrganicSkuIds = new String[]{"yearly_pro_nonorganic", "monthly_pro_nonorganic", SkuConstants.lifetimeSku};

    /**
     * Key bytes that are turned back into a String to serve as the DES key in getPackageName.
     */
    private final byte[] desKey = "DES_KEY_PLACEHOLDER".getBytes();
    /**
     * Starts true and is cleared by the first successful connection result, so the listener calls
     * restoreProInfo at most once per instance.
     */
    private boolean restorePending = true;

    GoogleIapServiceImpl() {
        AbroadIapManager.companion.getInstance().setAppraiser(new EntitlementChecker());

        // The callback does no work itself; it only reposts events on the default EventBus, so
        // purchase progress reaches EventBus subscribers, not the caller of pay.
        AbroadIapService.getInstance().addListener(new IapCallback() {
            @Override
            public void onStart() {
                // EmptyRecord is a plain post. RouterUtils is sticky, so subscribers that register
                // after this still receive the latest one.
                EventBus.getDefault().post(new EmptyRecord());
                EventBus.getDefault().postSticky(new RouterUtils());
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new IapSwitches());
            }

            @Override
            public void onResultDetailed(int result, boolean success, String message, String sku) {
                // The detailed variant carries the SKU and becomes a PurchaseResult; the plain
                // onResult below has no SKU and is wrapped as a CofferResult instead.
                PurchaseResult purchaseResult = new PurchaseResult();
                purchaseResult.code = result;
                purchaseResult.success = success;
                purchaseResult.message = message;
                purchaseResult.skuId = sku;
                EventBus.getDefault().post(purchaseResult);
            }

            @Override
            public void onResult(int result, boolean success, String message) {
                CofferInfo info = new CofferInfo(success, result, message);
                EventBus.getDefault().post(new CofferResult(info));
            }
        });

        // Each config method reads its value at call time (country, AppsFlyer device id, Firebase
        // id, user token) rather than capturing it at construction.
        AbroadIapService.getInstance().init(new AbroadIapConfig() {
            @Override
            public String getCountryCode() {
                return DeviceHelper.getCountryCode();
            }

            @Override
            public String getAppId() {
                // The AppsFlyer device id is supplied as the app id, and the Firebase id below as
                // the app key.
                return AppsflyerHelper.getAppsFlyerDeviceId(AppHolder.getApplication());
            }

            @Override
            public String getAppKey() {
                return UserBehaviourHelper.getFirebaseId();
            }

            @Override
            public String getPackageName() {
                // DES解密资源中的google key
                String key = AppHolder.getApplication().getString(R.string.google_key);
                // The google_key resource holds the encrypted value; it is decrypted with DES and
                // desKey before being returned as the package name.
                return CipherUtils.decrypt("DES", new String(desKey), key);
            }

            @Override
            public String getChannel() {
                // Returns null when there is no user info; getUserInfo is read twice, so the token
                // comes from the second read.
                return UserCenter.getUserInfo() != null ? UserCenter.getUserInfo().token : null;
            }

            @Override
            public Context getContext() {
                return AppHolder.getApplication();
            }

            @Override
            public SkuIdProvider getSkuCatalog() {
                // A new GoogleSkuProvider on every call, listing the product and subscription ids
                // to query.
                return new GoogleSkuProvider();
            }

            @Override
            public GooglePaymentManager.PurchaseListener getConnectionListener() {
                // Maps the connection lifecycle to RouterResult states: 1 on start, 2 with the
                // success flag on result, 0 on disconnect.
                return new GooglePaymentManager.PurchaseListener() {
                    @Override
                    public void onPurchaseStarted() {
                        EventBus.getDefault().post(new RouterResult(1));
                    }

                    @Override
                    public void onPurchaseResult(boolean success, String responseCode) {
                        // report event
                        reportIapUnavailable(responseCode);

                        // Example: first result succeeds, so the flag is cleared and the restore
                        // runs; later successes skip it. A failed first result leaves the flag
                        // set, so the next success still restores.
                        if (restorePending && success) {
                            restorePending = false;
                            ProManager.getInstance().restoreProInfo();
                        }
                        EventBus.getDefault().post(new RouterResult(2, success));
                    }

                    @Override
                    public void onDisconnected() {
                        EventBus.getDefault().post(new RouterResult(0));
                        // Dropping both caches on disconnect means getSkuInfo, getVipInfo,
                        // getAllPurchases and getFreeTrialDays see no stale data until the
                        // providers are filled again.
                        AbroadIapService.getInstance().getGoodsProvider().clear();
                        AbroadIapService.getInstance().getPurchaseProvider().clear();
                    }
                };
            }
        });
    }

    /**
     * Sends Google service availability, the raw response code, and supportPay, which is "true"
     * only when the billing client is ready and supports subscriptions.
     */
    private static void reportIapUnavailable(String responseCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isGSAvail", String.valueOf(RecordTraceHelper.isGoogleServiceAvailable(AppHolder.getApplication())));
        map.put("GpResponseCode", responseCode);
        map.put("supportPay", String.valueOf(GooglePaymentManager.getInstance().isReady() && GooglePaymentManager.getInstance().isFeatureSupported("subscriptions")));
        UserBehaviourHelper.onKVEvent("Dev_Event_IAP_Unavailable", map);
    }

    @Override
    public String getSignKey() {
        // The three sign getters read the first, second and third configured goods ids. Example
        // with one config: getSignKey returns its id, while getSignSecret and getFallbackSign
        // return "".
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (vipGoodsConfigs != null && vipGoodsConfigs.size() > 0) {
            return vipGoodsConfigs.get(0).goodsId;
        }
        // Reached only with a null or empty config list.
        return isNonOrganicUser() ? nonOrganicSkuIds[0] : defaultSkuIds[0];
    }

    @Override
    public String getSignSecret() {
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (vipGoodsConfigs != null && vipGoodsConfigs.size() > 1) {
            return vipGoodsConfigs.get(1).goodsId;
        } else if (vipGoodsConfigs == null || vipGoodsConfigs.size() == 0) {
            return isNonOrganicUser() ? nonOrganicSkuIds[1] : defaultSkuIds[1];
        } else {
            return "";
        }
    }

    @Override
    public String getFallbackSign() {
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (vipGoodsConfigs != null && vipGoodsConfigs.size() > 2) {
            return vipGoodsConfigs.get(2).goodsId;
        } else if (vipGoodsConfigs == null || vipGoodsConfigs.size() == 0) {
            return isNonOrganicUser() ? nonOrganicSkuIds[2] : defaultSkuIds[2];
        } else {
            return "";
        }
    }

    @Override
    public void pay(Context context, String channel, String skuId, PayResultListener callback, String payload) {
        // Channel, SKU and payload are bundled into the request and also passed individually to
        // purchase.
        PurchaseRequest request = new PurchaseRequest(channel, skuId, payload);
        AbroadIapService.getInstance().purchase(context, channel, skuId, new PaymentCallback() {
            @Override
            public void onPayResult(PayResult result, String extraData) {
                // Expects extraData as a JSON array of purchases, each with originalJson as a
                // string holding productId and orderId. The first entry whose productId equals the
                // requested skuId supplies orderId.
                String orderId = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray purchaseData = parser.parse(extraData).getAsJsonArray();
                    for (JsonElement element : purchaseData) {
                        String originalJson = element.getAsJsonObject().get("originalJson").getAsString();
                        JsonObject jsonObject = parser.parse(originalJson).getAsJsonObject();
                        String sku = jsonObject.get("productId").getAsString();
                        if (TextUtils.equals(sku, skuId)) {
                            orderId = jsonObject.get("orderId").getAsString();
                            LogUtilsV2.d("purchase order = " + orderId);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Passes both the SKU from the result and the requested skuId, plus the order id
                // if one was found.
                ProEventReporter.reportPurchaseResult(result.getCode(), result.getSkuId(), skuId, orderId);

                // The caller's listener is optional; the subscription event is sent after it
                // either way.
                if (callback != null) {
                    callback.onPayResult(result, extraData);
                }
                reportSubscriptionEvent(result);
            }

            // Only results with code 0 and a non-null SKU count, and the Dome flavor skips this
            // entirely.
            private void reportSubscriptionEvent(PayResult result) {
                if (DeviceHelper.isDomeFlavor()) {
                    return;
                }
                if (result.getCode() != 0) {
                    return;
                }
                String skuId = result.getSkuId();
                if (skuId == null) {
                    return;
                }
                String eventName = "";
                // The substring checks run in order, so "half_yearly_pro" counts as a year, and a
                // SKU containing both "yearly" and "monthly" counts as a year. Example:
                // "monthly_pro_trial" with 3 trial days gives Subscription_Trial_Month.
                if (skuId.contains("yearly")) {
                    if (isFreeTrial(skuId)) {
                        eventName = "Subscription_Trial_Year";
                    } else {
                        eventName = "Subscription_Success_Year";
                    }
                } else if (skuId.contains("monthly")) {
                    if (isFreeTrial(skuId)) {
                        eventName = "Subscription_Trial_Month";
                    } else {
                        eventName = "Subscription_Success_Month";
                    }
                } else if (skuId.contains("weekly")) {
                    if (isFreeTrial(skuId)) {
                        eventName = "Subscription_Trial_Week";
                    } else {
                        eventName = "Subscription_Success_Week";
                    }
                } else if (SkuConstants.lifetimeSku.equals(skuId)) {
                    eventName = "Subscription_Success_Forever";
                } else if ("watermark_remove_unlock_all".equals(skuId)) {
                    eventName = "Subscription_Success_Watermark";
                }
                // SKUs matching no branch leave eventName empty, and no event is sent.
                if (!TextUtils.isEmpty(eventName)) {
                    UserBehaviourHelper.onKVEvent(eventName, new HashMap<>());
                }
            }

            // Trial means the cached goods report more than zero free trial days; missing goods
            // info or any exception gives false.
            private boolean isFreeTrial(String skuId) {
                try {
                    VipGoods vipGoods = getSkuInfo(skuId);
                    return vipGoods != null && vipGoods.getFreeTrialDays() > 0;
                } catch (Exception ignored) {
                }
                return false;
            }

            @Override
            public JSONObject getExtra() {
                // Extra data comes from the caller's listener, or null without one.
                return callback != null ? callback.getExtra() : null;
            }
        }, request);
    }

    @Override
    public void restoreProInfo2() {
        // Results of the restore arrive through the callback registered in the constructor, not
        // through a return value.
        AbroadIapService.getInstance().restorePurchase();
    }

    @Override
    public boolean isPro() {
        return AbroadIapService.getInstance().isVip();
    }

    @Override
    public GoodsInfo getVipInfo(String skuId) {
        return AbroadIapService.getInstance().getPurchaseProvider().get(skuId);
    }

    @Override
    public List<GoodsInfo> getAllPurchases() {
        return AbroadIapService.getInstance().getPurchaseProvider().getAll();
    }

    @Override
    public void recordTemplateIds(String element, String[] templates) {
        AbroadIapService.getInstance().sendSubscriptionViews(element, templates);
    }

    @Override
    public void setTemplateInfo(String id, String pageType, String element) {
        AbroadIapService.getInstance().sendSubscriptionClicks(id, pageType, element);
    }

    @Override
    public VipGoods getSkuInfo(String skuId) {
        return AbroadIapService.getInstance().getGoodsProvider().get(skuId);
    }

    @Override
    public boolean isPayChannelSupported(String channel) {
        return AbroadIapService.getInstance().isSupportPay(channel);
    }

    @Override
    public boolean isSkuPurchased(String sku) {
        // Answer comes from the service's appraiser validity check for the SKU.
        return AbroadIapService.getInstance().getAppraiser().isValid(sku);
    }

    @Override
    public void refreshPurchases() {
        // Only empties the purchase cache; nothing here reloads it.
        AbroadIapService.getInstance().getPurchaseProvider().clear();
    }

    @Override
    public void showRetrieveDialog(Activity activity, IapListener listener) {
    }

    @Override
    public String getSkuPrice(String skuId) {
        // Each known SKU maps to a fixed key. Any other SKU, including null, gets the same key as
        // the lifetime SKU; for example, "yearly_pro_intro" returns "package_all_privileges".
        if (SkuConstants.yearlySku.equals(skuId)) {
            return "package_pro_yearly";
        } else if (SkuConstants.monthlySku.equals(skuId)) {
            return "package_pro_monthly";
        } else if (SkuConstants.lifetimeSku.equals(skuId)) {
            return "package_all_privileges";
        } else if ("watermark_remove_unlock_all".equals(skuId)) {
            return "watermark_remove_unlock_all";
        } else if ("monthly_pro_trial".equals(skuId)) {
            return "package_monthly_pro_trial";
        } else if ("weekly_pro".equals(skuId)) {
            return "package_weekly_pro";
        } else if ("monthly_pro_fb".equals(skuId)) {
            return "package_monthly_pro_fb";
        } else if ("yearly_pro_fb".equals(skuId)) {
            return "package_yearly_pro_fb";
        } else if ("yearly_pro_59.99".equals(skuId)) {
            return "package_yearly_59";
        } else if ("yearly_pro_64.99".equals(skuId)) {
            return "PRO_NEW_YEARLY_64";
        } else if ("half_yearly_pro".equals(skuId)) {
            return "package_half_yearly_pron";
        } else if ("yearly_pro_promotion".equals(skuId)) {
            return "package_yearly_promotion";
        } else if ("monthly_pro_13.99".equals(skuId)) {
            return "package_monthly_13";
        } else if ("monthly_pro_promotion".equals(skuId)) {
            return "package_monthly_promotion";
        } else if ("monthly_pro_nonorganic".equals(skuId)) {
            return "package_monthly_pro_nonorganic";
        } else if ("yearly_pro_nonorganic".equals(skuId)) {
            return "package_yearly_pro_nonorganic";
        } else if ("yearly_pro_activity".equals(skuId)) {
            return "pro_yearly_activity";
        } else {
            return "package_all_privileges";
        }
    }

    @Override
    public int getFreeTrialDays() {
        // Longest trial among cached goods. Example: goods with 3 and 7 days give 7. The result is
        // 0 when the cache is empty, for example after a disconnect.
        int max = 0;
        for (VipGoods vipGoods : AbroadIapService.getInstance().getGoodsProvider().getAll()) {
            max = Math.max(vipGoods.getFreeTrialDays(), max);
        }
        return max;
    }

    @Override
    public Single<BaseResponse> requestVerify(String verifyCode) {
        return AbroadIapService.getInstance().redeemCode(verifyCode);
    }

    private boolean isNonOrganicUser() {
        // A user counts as organic whenever the editor component is not registered.
        IEditorService service = ComponentManager.getComponent(IEditorService.class);
        if (service != null) {
            return service.getIsNoneOrganicUser();
        } else {
            return false;
        }
    }

}
