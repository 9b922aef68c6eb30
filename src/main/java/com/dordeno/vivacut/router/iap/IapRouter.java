/*
 * A static front for the in-app purchase component. Each method looks up IapRouterService from
 * ComponentManager on every call and forwards to it. When no component is registered, queries
 * return fallbacks (false, 0, 0L or an empty string) and void actions return silently. The two
 * payment methods instead report onFailure to a non-null callback. isProUser also counts a
 * restriction-free state, and isNoneOrganicUser asks the editor component instead.
 */
package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.router.RouterNavigator;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.List;

@LDPProtect
public final class IapRouter extends RouterNavigator {
    /**
     * The service is checked first. Because of short-circuit evaluation, RestrictionManager is
     * consulted only when the service is missing or reports not pro.
     */
    public static boolean isProUser() {
        return isProFromService() || RestrictionManager.INSTANCE.isRestrictionFree();
    }

    public static boolean isProFromService() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        return service == null ? false : service.isProUser();
    }

    public static int getFreeTrialDays() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        // Zero trial days when no component is registered.
        return service == null ? 0 : service.getFreeTrialDays();
    }

    public static boolean isAvailable(String subSkuId) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        return service == null ? false : service.isAvailable(subSkuId);
    }

    public static void recordTemplateId(int type, List<String> list) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.recordTemplateId(type, list);
    }

    public static void restore() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.restore();
    }

    public static void clearTemplateId(int type) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.clearTemplateId(type);
    }

    /**
     * Passed through unchanged to the service, and the router itself never branches on the
     * channel.
     */
    public enum PayChannel {
        PAY_CHANNEL_GOOGLE, PAY_CHANNEL_HUAWEI, PAY_CHANNEL_ALIPAY, PAY_CHANNEL_WECHAT
    }

    /**
     * The router calls only onFailure, and only when no service exists. Reporting success is left
     * to the service.
     */
    public interface PayCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Forwarded to the service untouched, and the router never calls it itself.
     */
    public interface ProIntroListener {
        void onResult(boolean success);
    }

    public static void launchProIntroduceWithListener(ProIntroListener listener, Activity fromActivity, String from, String act){
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        // Unlike launchProIntroduce, this also drops the call when the activity is null, so the
        // service never sees a null activity here.
        if (service == null || fromActivity == null) {
            return;
        }
        service.lauchProIntroducePageWithListener(listener, fromActivity, from, act);
    }

    public static void launchProIntroduce(Activity activity, int requestCode, int idx, String from) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.lauchProIntroducePage(activity, requestCode, idx, from);
    }

    public static void launchAutoTriggerProIntroduce(Activity activity, String from) {
        // The null check comes before the lookup, so a null activity returns without touching
        // ComponentManager.
        if (activity == null) {
            return;
        }
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.launchAutoTriggerProIntroduce(activity, from);
    }

    public static void launchExchangePage(Activity activity, int requestCode) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.launchExchangePage(activity, requestCode);
    }

    public static void pay(PayChannel channel, String iapSkuId, PayCallback callback) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            // Without a service, failure is reported at once on the caller's thread before pay
            // returns. A null callback is accepted and simply gets nothing.
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        service.pay(channel, iapSkuId, callback);
    }

    public static void freeTrialPay(PayCallback callback) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            // Same rule as pay: failure is reported at once when the component is missing.
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        service.freeTrialPay(callback);
    }

    public static String getFreeTrialSkuId() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        // An empty string rather than null when the component is missing.
        return service == null ? "" : service.getFreeTrialSkuId();
    }

    public static boolean isNoneOrganicUser() {
        // Uses IEditorService rather than the purchase component, so this answer depends on the
        // editor component being registered.
        IEditorService service = ComponentManager.getComponent(IEditorService.class);
        return service == null ? false : service.getIsNoneOrganicUser();
    }

    public static void restoreProInfo() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.restoreProInfo();
    }

    public static boolean isSupportPayGoogleChannel() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        return service == null ? false : service.isSupportPayGoogleChannel();
    }

    public static long getEndTime() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        // 0L when no component is registered.
        return service == null ? 0L : service.getEndTime();
    }

    public static void logProInfo(String eventKey) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.logProInfo(eventKey);
    }

    public static void fetchAllVipGoodsConfigs() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.fetchAllVipGoodsConfigs();
    }

    public static boolean hasFreeTrial() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        return service == null ? false : service.hasFreeTrial();
    }

    public static void showRetrieveDialog(Activity activity, int requestCode) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.showRetrieveDialog(activity, requestCode);
    }

    public static void setProFrom(String from){
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.setProFrom(from);
    }

    public static void setTemplateCenterInfo(String templateCode, String theme, String sourceCode, String sourceTheme) {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.setTemplateCenterInfo(templateCode, theme, sourceCode, sourceTheme);
    }

    public static void clearTemplateCenterInfo() {
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.clearTemplateCenterInfo();
    }

    public static String getTemplateId(){
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return "";
        }
        // A null from the service is mapped to an empty string, so callers of this method never
        // receive null.
        if (service.getTemplateId() == null) {
            return "";
        }
        return service.getTemplateId();
    }

    public static String getCategory(){
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return "";
        }
        // Same null-to-empty mapping as getTemplateId.
        if(service.getCategory() == null) {
            return "";
        }
        return service.getCategory();
    }

    /**
     * Context and listener are passed unchecked, and only a missing service stops the call.
     */
    public static void launchProHome(Context context, String from, ProIntroListener listener){
        IapRouterService service = ComponentManager.getComponent(IapRouterService.class);
        if (service == null) {
            return;
        }
        service.launchProHome(context, from, listener);
    }


}
