package com.dordeno.jallarix.apicore;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The work of the API core's interceptors. Signing: a POST with a form body (or none) is sent with
 * the common signed fields of RequestBuilder (api, app key, device, user, channel, signature,
 * time, product, country) followed by its own fields; other requests go unchanged. Token: the
 * user's token from the UserInfoProvider goes along as the "token" header when there is one.
 */
class HttpInterceptors {

    static Response interceptSignature(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (!"POST".equals(request.method()) || (body != null && !(body instanceof FormBody))) {
            return chain.proceed(request);
        }
        FormBody.Builder merged = new FormBody.Builder();
        FormBody common = (FormBody) new RequestBuilder(request.url(), ApiConfig.getInstance().getAppChannel()).build();
        for (int i = 0; i < common.size(); i++) {
            merged.addEncoded(common.encodedName(i), common.encodedValue(i));
        }
        if (body != null) {
            FormBody own = (FormBody) body;
            for (int i = 0; i < own.size(); i++) {
                merged.addEncoded(own.encodedName(i), own.encodedValue(i));
            }
        }
        return chain.proceed(request.newBuilder().post(merged.build()).build());
    }

    static Response interceptToken(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        UserInfoProvider provider = ApiUserProviderHolder.getInstance().getUserInfoProvider();
        String token = provider == null ? null : provider.getUserToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
