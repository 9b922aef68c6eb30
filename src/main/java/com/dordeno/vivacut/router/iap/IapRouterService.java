/*
 * Provider contract for the in-app purchase component, which IapRouter finds through
 * ComponentManager. IapRouter forwards most methods. lauchSecondProIntroduce, getVipGoodsConfigs,
 * getNewUserVipGoodsConfigs, getProSign and getPurchaseAll have no forwarder there, so callers
 * need the component itself for them. The listener, callback and channel types are declared in
 * IapRouter, which makes the two files depend on each other.
 */
package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface IapRouterService extends com.alibaba.android.arouter.facade.template.IProvider {

    void logProInfo(String eventKey);

    void restoreProInfo();

    void recordTemplateId(int type, List<String> list);

    void clearTemplateId(int type);

    boolean isSupportPayGoogleChannel();

    /**
     * Only one input to IapRouter.isProUser, which also accepts a restriction-free state.
     */
    boolean isProUser();

    long getEndTime();

    void lauchProIntroducePageWithListener(IapRouter.ProIntroListener listener, Activity activity, String from, String act);

    void lauchProIntroducePage(Activity activity, int requestCode, int idx, String from);

    void launchAutoTriggerProIntroduce(Activity activity, String from);

    void lauchSecondProIntroduce(Activity activity);

    void launchExchangePage(Activity activity, int requestCode);

    void launchProHome(Context context, String from, IapRouter.ProIntroListener listener);

    void freeTrialPay(IapRouter.PayCallback callback);

    String getFreeTrialSkuId();

    void setProFrom(String from);

    void fetchAllVipGoodsConfigs();

    int getFreeTrialDays();

    void pay(IapRouter.PayChannel channel, String skuId, IapRouter.PayCallback callback);

    void restore();

    List<String> getVipGoodsConfigs();

    List<String> getNewUserVipGoodsConfigs();

    boolean isAvailable(String subSkuId);

    boolean hasFreeTrial();

    String getProSign();

    String getPurchaseAll();

    void showRetrieveDialog(Activity activity, int requestCode);

    void setTemplateCenterInfo(String templateCode, String theme, String sourceCode, String sourceTheme);

    void clearTemplateCenterInfo();

    /**
     * IapRouter tolerates null here and turns it into an empty string, as it does for getCategory.
     */
    String getTemplateId();

    String getCategory();
}
