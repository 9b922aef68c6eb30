package com.dordeno.jallarix.apicore;

import android.text.TextUtils;

import com.dordeno.jallarix.jni.XYSignJni;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public class RequestBuilder {

    private HttpUrl url;
    private String channel;
    private String userId = null;
    private String accessToken = null;
    private boolean signEnabled = true;
    private String deviceId = null;

    public RequestBuilder(HttpUrl url, String channel) {
        this.url = url;
        this.channel = channel;
    }

    public RequestBody build() {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        // With no url, the builder is finished before any value is added.
        if (null == url) {
            return builder.aTZ();
        }
        List<String> paths = url.aUr();
        // Takes the last element; an empty list makes get throw IndexOutOfBoundsException.
        String api = paths.get(paths.size() - 1);
        builder.cN("a", api);
        builder.cN("b", "1.0");
        builder.cN("c", ApiConfig.getInstance().getAppKey());

        UserInfoProvider infoProvider = ApiUserProviderHolder.getInstance().getUserInfoProvider();
        // Explicit values win over the provider. An exception from the provider is only printed;
        // values not yet added in this block are skipped, but "i" onward are still added.
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                builder.cN("e", deviceId);
            } else if(null != infoProvider && !TextUtils.isEmpty(infoProvider.getDeviceId())) {
                builder.cN("e", infoProvider.getDeviceId());
            }

            if (!TextUtils.isEmpty(userId)) {
                builder.cN("f", userId);
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserId())) {
                builder.cN("f", infoProvider.getUserId());
            }

            // Fallback order for "h": accessToken, then user account, then user token.
            if (!TextUtils.isEmpty(accessToken)) {
                builder.cN("h", accessToken);
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserAccount())) {
                builder.cN("h", infoProvider.getUserAccount());
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserToken())) {
                builder.cN("h", infoProvider.getUserToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.cN("i", channel);

        // Whole seconds, e.g. 12345678 ms gives "12345".
        String stamp = "" + System.currentTimeMillis()/ 1000;
        String sign = "";
        if (signEnabled) {
            // Uses the same stamp sent under "l", so both agree.
            sign = sign(ApiConfig.getInstance().getAppKey(), "POST", url.aUp(), channel, stamp);
            builder.cN("j", sign);
        }

        builder.cN("k", "1.0");
        // timestamp
        builder.cN("l", stamp);
        // product id
        builder.cN("m", ApiConfig.getInstance().getProductId());

        if (!TextUtils.isEmpty(ApiConfig.getInstance().countryCode)) {
            builder.cN("n", ApiConfig.getInstance().countryCode);
        }
        return builder.aTZ();
    }

    private static String sign(String key, String method, String path, String channel,  String stamp) {
        XYSignJni xySign = new XYSignJni();
        return xySign.getReqSign(key, method, channel, path, stamp);
    }
}
