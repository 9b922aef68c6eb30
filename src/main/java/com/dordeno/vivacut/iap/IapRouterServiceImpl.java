/*
 * Implements the router-facing in-app purchase service by forwarding status, payment and SKU
 * queries to the ProManager singleton, writing tracking values into KeyValueStore, and opening
 * purchase pages through intents or RouterNavigator postcards. Page launches that take a
 * ProIntroListener register this object on the default EventBus and keep the listener in one
 * field. The next PurchaseStatus or EmptyResult event, delivered on the main thread, unregisters
 * this object, reports to the listener once and clears the field. Payment calls map the channel to
 * a string key and turn both callback results and synchronous exceptions into PayCallback success
 * or failure.
 */
package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.iap.model.EmptyResult;
import com.dordeno.vivacut.iap.model.PurchaseStatus;
import com.dordeno.vivacut.iap.exchange.ExchangeCodeActivity;
import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.router.RouterNavigator;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapRouterService;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@LDPProtect
public class IapRouterServiceImpl implements IapRouterService {
    /**
     * Holds only the most recent listener, so a second launch before an event arrives replaces the
     * first, which then never gets a result. It is set after registration and cleared by either
     * event handler.
     */
    private IapRouter.ProIntroListener payResultListener;

    @Override
    public boolean isProUser() {
        return ProManager.getInstance().isProUser();
    }

    @Override
    public String getProSign() {
        return ProManager.getInstance().getProSign();
    }

    /**
     * Checks the purchase state of this exact SKU only, without the service verdict and fallback
     * pro-SKU scan that isProUser uses.
     */
    @Override
    public boolean isAvailable(String sku) {
        return ProManager.getInstance().isSkuPurchased(sku);
    }

    @Override
    public void launchProHome(Context context, String from, IapRouter.ProIntroListener listener) {
        // A null context falls back to the application, so the page can be opened from non-UI
        // code.
        if (context == null) {
            context = AppHolder.getApplication();
        }
        KeyValueStore.ProFromStore.log(from);
        Intent intent = new Intent(context, ProHomeActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application fallback above.
        if (!(context instanceof Activity)) {
            //not in activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        JSONObject jsonObject = new JSONObject();
        // A JSONException is swallowed, so the extend string may hold only the keys put before the
        // failure.
        try {
            jsonObject.put("DUID", DeviceHelper.getDuid());
            jsonObject.put("From", from);
        } catch (Exception e) {
        }
        bundle.putString("extend", jsonObject.toString());
        intent.putExtras(bundle);
        Bundle beautyOptionBundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_pro_home_open_in, R.anim.anim_pro_home_open_out).toBundle();
        // The source is sent twice: inside the extend JSON and as a plain string extra under
        // iap_from_params.
        intent.putExtra("iap_from_params", from);
        ActivityCompat.startActivity(context, intent, beautyOptionBundle);
        // The guard stops repeated launches from registering twice, which EventBus rejects with an
        // exception. Registration must be in place before a purchase event is posted, or the
        // listener is never called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payResultListener = listener;
    }

    @Override
    public void lauchProIntroducePage(Activity activity, int requestCode, int closeTime, String from) {
        // Opens the intro route with a request code, so its outcome returns through the activity
        // result rather than through EventBus, and no listener is stored.
        RouterNavigator.buildPostcard(AppHolder.getApplication(), "/Iap/ProIntroPage")
                .withInt("front_close_time", closeTime)
                .withString("iap_from_params", from)
                .withTransition(com.dordeno.leap.base.router.R.anim.anim_main_enter, com.dordeno.leap.base.router.R.anim.anim_main_exit)
                .navigation(activity, requestCode);
    }

    @Override
    public void lauchProIntroducePageWithListener(IapRouter.ProIntroListener listener, Activity activity, String from, String closeTime) {
        // Unlike lauchProIntroducePage, no request code is given and closeTime is sent as a
        // String. The result reaches the listener only through the EventBus handlers below.
        RouterNavigator.buildPostcard(AppHolder.getApplication(), "/Iap/ProIntroPage")
                .withString("iap_from_params", from)
                .withString("front_close_time", closeTime)
                .withTransition(com.dordeno.leap.base.router.R.anim.anim_main_enter, com.dordeno.leap.base.router.R.anim.anim_main_exit)
                .navigation(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payResultListener = listener;
    }

    @Override
    public void lauchSecondProIntroduce(Activity activity) {
        RouterNavigator.buildPostcard(AppHolder.getApplication(), "/Iap/SecondProIntroPage")
                .withTransition(com.dordeno.leap.base.router.R.anim.anim_main_enter, com.dordeno.leap.base.router.R.anim.anim_main_exit)
                .navigation(activity);
    }

    @Override
    public void launchAutoTriggerProIntroduce(Activity activity, String from) {
        // Starts the auto-trigger intro route for a result with request code 1400 and passes the
        // source under its own extra key.
        RouterNavigator.buildPostcard(AppHolder.getApplication(), "/Iap/AutoTriggerProIntroPage")
                .withString("auto_trigger_prointro_from", from)
                .withTransition(com.dordeno.leap.base.router.R.anim.anim_main_enter, com.dordeno.leap.base.router.R.anim.anim_main_exit)
                .navigation(activity, 1400);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(final PurchaseStatus status) {
        // Rebroadcasts the outcome as IapResultInfo before unregistering, so other subscribers
        // learn the result even when no listener was stored.
        EventBus.getDefault().post(new IapResultInfo(status.valid, status.reason));
        // Unregistering here lets each launch deliver at most one result; later events are not
        // received until the next launch registers again.
        EventBus.getDefault().unregister(this);
        if (payResultListener != null) {
            payResultListener.onResult(status.valid);
        }
        payResultListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrontPurchaseLeave(EmptyResult result) {
        // An EmptyResult event ends the wait the same way as a payment result, but it always
        // reports false.
        EventBus.getDefault().unregister(this);
        if (payResultListener != null) {
            payResultListener.onResult(false);
        }
        payResultListener = null;
    }

    @Override
    public void recordTemplateId(int templateCode, List<String> ids) {
        KeyValueStore.TemplateIdStore.saveTemplate(templateCode, ids);
    }

    @Override
    public void clearTemplateId(int templateCode) {
        KeyValueStore.TemplateIdStore.clear(templateCode);
    }

    @Override
    public void restore() {
        ProManager.getInstance().restoreProInfo();
    }

    @Override
    public int getFreeTrialDays() {
        return ProManager.getInstance().getFreeTrialDays();
    }

    @Override
    public void pay(IapRouter.PayChannel payChannel, String sku, IapRouter.PayCallback listener) {
        try {
            // Channels outside the four mapped cases become an empty string, which is still passed
            // on to ProManager.pay.
            String paySource = getPayChanelType(payChannel);
            // Exceptions thrown while starting the payment are caught below and reported as
            // failure. Asynchronous results arrive through this callback, whose skuId is ignored.
            ProManager.getInstance().pay(AppHolder.getApplication(), paySource, sku, (payResult, skuId) -> {
                if (payResult.isSuccess()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void freeTrialPay(IapRouter.PayCallback listener) {
        try {
            // When no unpurchased SKU offers a trial, the method returns without calling the
            // listener at all.
            String sku = getFreeTryGood();
            if (TextUtils.isEmpty(sku)) {
                return;
            }

            // The channel comes from the build flavor rather than a parameter: the huawei string
            // when the current flavor matches DeviceFlavor.HuaWei, otherwise the google one.
            String paySource = "pay_channel_google";
            if (AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())) {
                paySource = "pay_channel_huawei";
            }
            ProManager.getInstance().pay(AppHolder.getApplication(), paySource, sku, (payResult, skuId) -> {
                if (payResult.isSuccess()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public String getFreeTrialSkuId() {
        // Turns the null from getFreeTryGood into an empty string for callers.
        String skuId = getFreeTryGood();
        if (TextUtils.isEmpty(skuId)) {
            return "";
        }
        return skuId;
    }

    /**
     * Walks the pro home SKU list and keeps overwriting skuId, so the result is the last SKU in
     * list order that is unpurchased and has a free trial. For example, [A trial, B purchased with
     * trial, C trial] returns C. It returns null for an empty list or when nothing matches.
     */
    private String getFreeTryGood() {
        String skuId = null;
        List<ProHomeSkuEntity> homeSkuInfoList = ProHomeData.getProHomeSkus();
        if (homeSkuInfoList.isEmpty()) {
            return null;
        }
        for (ProHomeSkuEntity entity : homeSkuInfoList) {
            String sku = entity.skuId;
            boolean isPurchase = ProManager.getInstance().isSkuPurchased(sku);
            VipGoods skuInfo = ProManager.getInstance().getSkuInfo(sku);
            if (!isPurchase) {
                if (skuInfo.hasFreeTrial()) {
                    skuId = sku;
                }
            }
        }
        return skuId;
    }

    private String getPayChanelType(IapRouter.PayChannel channel) {
        switch (channel) {
            case PAY_CHANNEL_GOOGLE:
                return "pay_channel_google";
            case PAY_CHANNEL_HUAWEI:
                return "pay_channel_huawei";
            case PAY_CHANNEL_ALIPAY:
                return "pay_channel_alipay";
            case PAY_CHANNEL_WECHAT:
                return "pay_channel_wechat";
            default:
                return "";
        }
    }

    @Override
    public void restoreProInfo() {
        ProManager.getInstance().restoreProInfo();
    }

    @Override
    public long getEndTime() {
        // Maps the VIP record to a number: its expire time when valid, 0 when present but isValid
        // is false, and -1 when absent.
        GoodsInfo vipInfo = ProManager.getInstance().getVipInfo("domestic_purchase_vip");
        if (vipInfo != null && vipInfo.isValid()) {
            return vipInfo.getExpireTime();
        } else if (vipInfo == null) {
            return -1;
        } else if (!vipInfo.isValid()) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void launchExchangePage(Activity activity, int requestCode) {
        // A null activity makes the call a no-op, since both the intent and the animation options
        // need an Activity.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ExchangeCodeActivity.class);
        Bundle beautyOptionBundle = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.anim_main_enter, R.anim.anim_main_exit).toBundle();
        // Started for a result, so the caller receives the exchange outcome in onActivityResult
        // with the given requestCode.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, beautyOptionBundle);
    }

    @Override
    public boolean isSupportPayGoogleChannel() {
        // Despite the name, the channel checked depends on the flavor, using the same selection as
        // freeTrialPay.
        String paySource = "pay_channel_google";
        if (AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())) {
            paySource = "pay_channel_huawei";
        }
        return ProManager.getInstance().isPayChannelSupported(paySource);
    }

    @Override
    public void logProInfo(String value) {
        KeyValueStore.ProUsedStore.log(value);
    }

    @Override
    public String getPurchaseAll() {
        // Appends a separator after every purchase id, so ids a and b give "a|b|". No purchases
        // give an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        List<GoodsInfo> allPurchases = ProManager.getInstance().getAllPurchases();
        for (GoodsInfo info : allPurchases) {
            stringBuilder.append(info.getId());
            stringBuilder.append("|");
        }

        return stringBuilder.toString();
    }

    @Override
    public void fetchAllVipGoodsConfigs() {
        VipGoodsManager.Companion.getInstance().fetchAllVipGoodsConfigs();
    }

    @Override
    public List<String> getVipGoodsConfigs() {
        // A null config list passes through as null, while an empty one yields an empty list.
        // Order is kept.
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.Companion.getInstance().getVipGoodsConfigs();
        if (vipGoodsConfigs != null) {
            List<String> vipGoodsIds = new ArrayList();
            for (int i = 0; i < vipGoodsConfigs.size(); i++) {
                vipGoodsIds.add(vipGoodsConfigs.get(i).goodsId);
            }
            return vipGoodsIds;
        } else {
            return null;
        }
    }

    @Override
    public List<String> getNewUserVipGoodsConfigs() {
        // Uses the same mapping as getVipGoodsConfigs, applied to the new-user config list.
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.Companion.getInstance().getNewUserVipGoodsConfigs();
        if (vipGoodsConfigs != null) {
            List<String> vipGoodsIds = new ArrayList();
            for (int i = 0; i < vipGoodsConfigs.size(); i++) {
                vipGoodsIds.add(vipGoodsConfigs.get(i).goodsId);
            }
            return vipGoodsIds;
        } else {
            return null;
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setProFrom(String value) {
        // Writes to the same store that launchProHome logs its from value into.
        KeyValueStore.ProFromStore.log(value);
    }

    @Override
    public void setTemplateCenterInfo(String templateName, String vvcId, String templateId, String category) {
        // Each field is stored separately. getTemplateId and getCategory read two of them back
        // until clearTemplateCenterInfo empties the store.
        KeyValueStore.TemplateInfoStore.setTemplateName(templateName);
        KeyValueStore.TemplateInfoStore.setVvcId(vvcId);
        KeyValueStore.TemplateInfoStore.setTemplateId(templateId);
        KeyValueStore.TemplateInfoStore.setCategory(category);
    }

    @Override
    public String getTemplateId() {
        return KeyValueStore.TemplateInfoStore.getTemplateId();
    }

    @Override
    public String getCategory() {
        return KeyValueStore.TemplateInfoStore.getCategory();
    }

    @Override
    public void clearTemplateCenterInfo() {
        KeyValueStore.TemplateInfoStore.clear();
    }

    @Override
    public boolean hasFreeTrial() {
        // Unlike getFreeTryGood, this ignores purchase state and skips null entries and missing
        // SKU info. It returns true on the first SKU with a trial, and false for an empty list.
        List<ProHomeSkuEntity> homeSkuInfoList = ProHomeData.getProHomeSkus();
        if (homeSkuInfoList.isEmpty()) {
            return false;
        }
        for (ProHomeSkuEntity entity : homeSkuInfoList) {
            if (entity == null)
                continue;
            String sku = entity.skuId;
            VipGoods skuInfo = ProManager.getInstance().getSkuInfo(sku);
            if (skuInfo != null && skuInfo.hasFreeTrial()) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void showRetrieveDialog(Activity activity, int from) {

    }
}
