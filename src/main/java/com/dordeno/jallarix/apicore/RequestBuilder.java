/*
 * Builds the form body for an API call from the request URL, ApiConfig values and the
 * UserInfoProvider. The API name comes from the last path segment, and the key, path, channel and
 * timestamp are signed through XYSignJni.
 */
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
        // With no URL there is nothing to name or sign, so an empty form body is returned.
        if (null == url) {
            return builder.build();
        }
        List<String> paths = url.pathSegments();
        // This is the last path segment: ".../user/login" gives "login", and a trailing slash
        // gives "".
        String api = paths.get(paths.size() - 1);
        builder.add("a", api);
        builder.add("b", "1.0");
        builder.add("c", ApiConfig.getInstance().getAppKey());

        UserInfoProvider infoProvider = ApiUserProviderHolder.getInstance().getUserInfoProvider();
        // A provider call that throws is printed, and the rest of this block is skipped; for
        // example, a failing getDeviceId also drops "f" and "h".
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                builder.add("e", deviceId);
            } else if(null != infoProvider && !TextUtils.isEmpty(infoProvider.getDeviceId())) {
                builder.add("e", infoProvider.getDeviceId());
            }

            if (!TextUtils.isEmpty(userId)) {
                builder.add("f", userId);
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserId())) {
                builder.add("f", infoProvider.getUserId());
            }

            // Precedence is this builder's accessToken, then the provider's account, then its
            // token; only the first non-empty one is added.
            if (!TextUtils.isEmpty(accessToken)) {
                builder.add("h", accessToken);
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserAccount())) {
                builder.add("h", infoProvider.getUserAccount());
            } else if (null != infoProvider && !TextUtils.isEmpty(infoProvider.getUserToken())) {
                builder.add("h", infoProvider.getUserToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.add("i", channel);

        // Whole seconds, so 12345678 ms gives "12345". The same string is both signed and sent as
        // "l", so the two must stay in step.
        String stamp = "" + System.currentTimeMillis()/ 1000;
        String sign = "";
        if (signEnabled) {
            // The signed method is fixed to "POST", and sign passes the channel before the path to
            // getReqSign.
            sign = sign(ApiConfig.getInstance().getAppKey(), "POST", url.encodedPath(), channel, stamp);
            builder.add("j", sign);
        }

        builder.add("k", "1.0");
        // timestamp
        builder.add("l", stamp);
        // product id
        builder.add("m", ApiConfig.getInstance().getProductId());

        if (!TextUtils.isEmpty(ApiConfig.getInstance().countryCode)) {
            builder.add("n", ApiConfig.getInstance().countryCode);
        }
        return builder.build();
    }

    private static String sign(String key, String method, String path, String channel,  String stamp) {
        XYSignJni xySign = new XYSignJni();
        return xySign.getReqSign(key, method, channel, path, stamp);
    }
}
