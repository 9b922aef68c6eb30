/*
 * Process-wide API settings kept in one lazily created singleton. RequestBuilder reads the app
 * key, product id and country code from it while filling each form body, so these must be set
 * before requests are built.
 */
package com.dordeno.jallarix.apicore;

import android.text.TextUtils;

public class ApiConfig {
    /**
     * 用于标识哪个产品的数据，未设置时为"2"
     */
    private String productId;

    private String appKey;
    private String appSecret;
    private String appChannel;
    private String appVersion;

    /**
     * While this stays "", RequestBuilder omits its "n" field; any non-empty value is sent as "n".
     */
    public String countryCode = "";

    private volatile static ApiConfig inst;

    public static ApiConfig getInstance() {
        if (inst == null) {
            synchronized (ApiUrlConfig.class) {
                if (inst == null) {
                    inst = new ApiConfig();
                }
            }
        }
        return inst;
    }

    public void setAppKey(String key) {
        this.appKey = key;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getProductId() {
        // Null and "" both count as unset here, because TextUtils.isEmpty is true for either.
        return TextUtils.isEmpty(productId) ? "2" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
