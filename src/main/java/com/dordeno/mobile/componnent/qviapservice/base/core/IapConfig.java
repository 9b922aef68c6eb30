/*
 * Supplies the settings an IAP implementation needs: context, app key, channel, user, country
 * code, timeout, and nested Options holding SKU lists, a connection listener and a merchant id.
 */
package com.dordeno.mobile.componnent.qviapservice.base.core;

import android.content.Context;

import java.util.List;

public interface IapConfig {

    Context getContext();

    /**
     * @return 应用 key
     */
    String getAppKey();

    String getChannel();

    String getUserId();

    /**
     * @return 当前用户所在的国家码
     */
    String getCountryCode();

    Options getOptions();

    /**
     * Boxed, so the value may be null.
     */
    Long getTimeoutMillis();

    /**
     * 用于传递一些额外的参数，具体需要查看具体的 IAP 实现。
     */
    interface Options {

        List<String> getSkuList();

        List<String> getSubSkuList();

        ConnectionListener getListener();

        List<String> getDisabledSkuList();

        String getMerchantId();
    }
}
