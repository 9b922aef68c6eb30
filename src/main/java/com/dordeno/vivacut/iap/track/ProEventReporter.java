/*
 * Builds analytics event maps from the values stored in KeyValueStore and sends them through
 * UserBehaviourHelper. The domestic flavor uses "Domestic_"-prefixed event names and may add the
 * pay channel under "method", while the other flavor also records each event through
 * AppsflyerHelper. Every report first calls fillCommonParams, which reads the stored values at
 * call time, so they reflect whatever was logged most recently.
 */
package com.dordeno.vivacut.iap.track;

import android.text.TextUtils;
import android.util.Pair;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.core.monitor.manager.MonitorManager;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.HashMap;

public class ProEventReporter {

    /**
     * Domestic flavor sends only the behaviour event; the other flavor sends the same map to both
     * helpers.
     */
    public static void reportProEnter() {
        HashMap<String, String> eventMap = new HashMap<>();
        fillCommonParams(eventMap);
        if(DeviceHelper.isDomeFlavor()){
            UserBehaviourHelper.onKVEvent("Domestic_MembershipPage_Enter", eventMap);
        }else {
            UserBehaviourHelper.onKVEvent("Subscription_Pro_Enter", eventMap);
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "Subscription_Pro_Enter", eventMap);
        }
    }

    public static void reportButtonClick(String item) {
        HashMap<String, String> eventMap = new HashMap<>();
        fillCommonParams(eventMap);
        eventMap.put("item", item);
         if(DeviceHelper.isDomeFlavor()){
             // The pay channel may be null if none was logged; the map still gets the key.
             eventMap.put("method", KeyValueStore.PayChannelStore.value());
             UserBehaviourHelper.onKVEvent("Domestic_Subscription_Btn_Click", eventMap);
        }else {
             UserBehaviourHelper.onKVEvent("Subscription_Btn_Click", eventMap);
             AppsflyerHelper.recordEvent(AppHolder.getApplication(), "Subscription_Btn_Click", eventMap);
         }
    }

    /**
     * 参数按照skuId上报
     */
    public static void reportButtonClickNew(String skuId) {
        HashMap<String, String> eventMap = new HashMap<>();
        fillCommonParams(eventMap);
        // The same skuId is sent under both "item" and "SKU_id".
        eventMap.put("item", skuId);
        eventMap.put("SKU_id", skuId);
        if(DeviceHelper.isDomeFlavor()) {
            eventMap.put("method", KeyValueStore.PayChannelStore.value());
            UserBehaviourHelper.onKVEvent("Domestic_Subscription_Btn_Click_New", eventMap);
        }else {
            UserBehaviourHelper.onKVEvent("Subscription_Btn_Click_New", eventMap);
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), "Subscription_Btn_Click_New", eventMap);
        }
    }

    /**
     * @param code 0 for success, 1 for cancel, any other value for failure
     */
    public static void reportPurchaseResult(int code, String item, String skuId, String orderId) {
        HashMap<String, String> eventMap = new HashMap<>();
        fillCommonParams(eventMap);
        eventMap.put("item", item);
        eventMap.put("SKU_id", skuId);
        // The order id is added only when it is non-empty.
        if (!TextUtils.isEmpty(orderId)) {
            eventMap.put("orderId", orderId);
        }
        String eventName;
        // Example: code 3 in the non-domestic flavor calls onPurchaseFail(3, item) and names the
        // event "Subscription_Purchased_Fail".
        if (DeviceHelper.isDomeFlavor()) {
            if(code == 0){
                // Only a domestic success carries the pay channel.
                eventMap.put("method",KeyValueStore.PayChannelStore.value());
                MonitorManager.PurchaseMonitor.onPurchaseSuccess();
                eventName = "Domestic_Subscription_Purchased_Success";
            }else if(code == 1){
                MonitorManager.PurchaseMonitor.onPurchaseCancel();
                eventName = "Domestic_Subscription_Purchased_Cancel";
            }else{
                MonitorManager.PurchaseMonitor.onPurchaseFail(code, item);
                eventName = "Domestic_Subscription_Purchased_Fail";
            }
        } else {
            if (code == 0) {
                MonitorManager.PurchaseMonitor.onPurchaseSuccess();
                eventName = "Subscription_Purchased_Success";
            } else if (code == 1) {
                MonitorManager.PurchaseMonitor.onPurchaseCancel();
                eventName = "Subscription_Purchased_Cancel";
            } else {
                MonitorManager.PurchaseMonitor.onPurchaseFail(code, item);
                eventName = "Subscription_Purchased_Fail";
            }
            // Only the non-domestic branch records through AppsflyerHelper; the behaviour event
            // below is sent in both flavors.
            AppsflyerHelper.recordEvent(AppHolder.getApplication(), eventName, eventMap);
        }
        UserBehaviourHelper.onKVEvent(eventName, eventMap);
    }

    /**
     * Fills the shared keys in place; a null map is ignored.
     */
    private static void fillCommonParams(HashMap<String, String> eventMap) {
        if (eventMap==null)return;
        String from = KeyValueStore.ProFromStore.value();
        // "from" is put even when null, since HashMap accepts null values.
        eventMap.put("from", from);
        //记录pro_used
        if(from != null && (from.contains("Home") || from.contains("Setting"))) {
            eventMap.put("pro_used", AppServiceHelper.getGlobleLocalProInfoTo());
        }else {
            eventMap.put("pro_used", KeyValueStore.ProUsedStore.value());
        }
        String button = KeyValueStore.ProButtonStore.value();
        //记录按钮名称
        if ("automatic_activity".equals(from) && button!=null){
            eventMap.put("button",button);
        }
        StringBuilder features = new StringBuilder();
        // Each template type 1 to 7 is added only when both its name and ids are non-empty, using
        // the name as key and the joined ids as value. Example: filter ids ["a","b"] plus a
        // sticker entry give "Filter_id"="a_b_" and Vip_Feature "filter_sticker_".
        Pair<String, String> filterPair = KeyValueStore.TemplateIdStore.getTemplatePair(1);
        //滤镜使用vip模板
        if (!TextUtils.isEmpty(filterPair.first) && !TextUtils.isEmpty(filterPair.second)) {
            eventMap.put(filterPair.first, filterPair.second);
            features.append("filter_");
        }
        Pair<String, String> transitionPair = KeyValueStore.TemplateIdStore.getTemplatePair(2);
        //转场模板
        if (!TextUtils.isEmpty(transitionPair.first) && !TextUtils.isEmpty(transitionPair.second)) {
            eventMap.put(transitionPair.first, transitionPair.second);
            features.append("transition_");
        }
        Pair<String, String> blendingPair = KeyValueStore.TemplateIdStore.getTemplatePair(3);
        if (!TextUtils.isEmpty(blendingPair.first) && !TextUtils.isEmpty(blendingPair.second)) {
            eventMap.put(blendingPair.first, blendingPair.second);
            features.append("blending_");
        }
        Pair<String, String> effectsPair = KeyValueStore.TemplateIdStore.getTemplatePair(4);
        if (!TextUtils.isEmpty(effectsPair.first) && !TextUtils.isEmpty(effectsPair.second)) {
            eventMap.put(effectsPair.first, effectsPair.second);
            features.append("effects_");
        }

        Pair<String, String> stickerPair = KeyValueStore.TemplateIdStore.getTemplatePair(5);
        if (!TextUtils.isEmpty(stickerPair.first) && !TextUtils.isEmpty(stickerPair.second)) {
            eventMap.put(stickerPair.first, stickerPair.second);
            features.append("sticker_");
        }

        Pair<String, String> textAnimationPair = KeyValueStore.TemplateIdStore.getTemplatePair(6);
        if (!TextUtils.isEmpty(textAnimationPair.first) && !TextUtils.isEmpty(textAnimationPair.second)) {
            eventMap.put(textAnimationPair.first, textAnimationPair.second);
            features.append("textAnimation_");
        }
        Pair<String,String> textBubblePair = KeyValueStore.TemplateIdStore.getTemplatePair(7);
        if(!TextUtils.isEmpty(textBubblePair.first)&&!TextUtils.isEmpty(textBubblePair.second)){
            eventMap.put(textBubblePair.first,textBubblePair.second);
            features.append("textBubble_");
        }
        String vipFeature = features.toString();
        // Vip_Feature is left out when no template type qualified.
        if (!TextUtils.isEmpty(vipFeature)) {
            eventMap.put("Vip_Feature", vipFeature);
        }
        String templateName = KeyValueStore.TemplateInfoStore.getTemplateName();
        // Each template info value is added only when non-empty, so unset fields leave no key in
        // the map.
        if(!TextUtils.isEmpty(templateName)) {
            eventMap.put("template_name", templateName);
        }
        String vvc = KeyValueStore.TemplateInfoStore.getVvcId();
        if(!TextUtils.isEmpty(vvc)){
            eventMap.put("VVC_ID",vvc);
        }
        String templateId = KeyValueStore.TemplateInfoStore.getTemplateId();
        if(!TextUtils.isEmpty(templateId)){
            eventMap.put("template_ID",templateId);
        }
    }


}
