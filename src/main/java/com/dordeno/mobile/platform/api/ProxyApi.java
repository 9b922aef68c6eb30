/*
 * Sends query or form requests through a Retrofit client built anew on each call, and returns the
 * response body as an Observable<String> subscribed on the io scheduler. The client's interceptor
 * rewrites every request to the scheme, host and port from ServerSetting, keeping the path and
 * query. GET puts the parameters into a query map and POST encodes them as a form body.
 * buildRetrofit picks the converter from its flag and installs the redirecting interceptor.
 */
package com.dordeno.mobile.platform.api;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.dordeno.mobile.platform.converter.StringConverterFactory;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProxyApi {

    public static Observable<String> request(HttpMethod method, String method_url, Map<String, String> params) {
        // An empty or null relative URL throws instead of returning an error Observable.
        if (TextUtils.isEmpty(method_url)) {
            throw new NullPointerException("ProxyApiProxy parameter Null,method = " + method + ", relativeUrl = " + method_url);
        }
        // With requestString false the String converter is used, so the body comes back unparsed.
        Retrofit retrofit = buildRetrofit(method_url, false);
        ProxyService proxyService = retrofit.create(ProxyService.class);
        if (method == HttpMethod.GET) {
            // The parameters are copied into a Map<String, Object> because ProxyService.get takes
            // that type; null params give an empty query.
            Map<String, Object> map = new HashMap<>();
            if (params != null) {
                map = new HashMap<>(params);
            }
            // Retrofit resolves method_url against the base URL, and the interceptor then applies
            // the proxy scheme, host and port.
            return proxyService.get(method_url, map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } else if (method == HttpMethod.POST) {
            FormBody.Builder builder = new FormBody.Builder();
            // Any exception while adding fields is printed and returned as an error Observable, so
            // no partial body is sent.
            try {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            // The body is form-urlencoded; with null params it is an empty form.
            FormBody requestBodyPrame = builder.build();
            return proxyService.post(method_url, requestBodyPrame)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
        // Reached only for a null method, since the GET and POST branches both return above.
        return Observable.error(new Throwable("MethodType wrong"));
    }

    /**
     * Builds a Retrofit instance for one request. requestString true selects Gson, false selects
     * the String converter.
     */
    private static Retrofit buildRetrofit(String relativeUrl, boolean requestString) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Rebuild the request keeping its original method and body, sent through the proxy
                // (the back end at ServerSetting's address) with the target's path and query
                Request request = chain.request();
                // The proxy address is read again on each intercepted request; a base URL that
                // HttpUrl.get cannot parse throws here.
                okhttp3.HttpUrl proxy = okhttp3.HttpUrl.get(com.dordeno.mobile.platform.httpcore.ServerSetting.getBaseUrl());
                Request.Builder newBuilder = chain.request()
                        .newBuilder()
                        .url(request.url().newBuilder().scheme(proxy.scheme()).host(proxy.host()).port(proxy.port()).build())
                        .method(request.method(), request.body());
                // newBuilder is declared as Request.Builder, so the check holds and the request is
                // built through OkHttp3Instrumentation.build.
                return chain.proceed(!(newBuilder instanceof Request.Builder) ? newBuilder.build() : OkHttp3Instrumentation.build(newBuilder));
            }
        });
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The same check holds for the client builder, so the client is built through
        // OkHttp3Instrumentation.build.
        retrofitBuilder.client(!(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttp3Instrumentation.build(builder));
        if (requestString) {
            // Either converter is paired with the RxJava2 adapter, which lets the ProxyService
            // methods return Observable.
            retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        } else {
            retrofitBuilder.addConverterFactory(new StringConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        // The same ServerSetting address serves as the base URL. Retrofit rejects it if its path
        // does not end in "/".
        retrofitBuilder.baseUrl(com.dordeno.mobile.platform.httpcore.ServerSetting.getBaseUrl());
        return retrofitBuilder.build();
    }
}
