package com.dordeno.mobile.platform.httpcore;

import com.dordeno.mobile.platform.converter.StringConverterFactory;
import com.dordeno.mobile.platform.httpmetrics.ClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the platform APIs, all against the back end's base URL
 * (ServerSetting), with the metrics/trace client, string and Gson bodies and RxJava 2 calls.
 * One Retrofit per base URL is kept.
 */
class ServiceFactory {
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    synchronized <T> T createService(Class<T> serviceClass, String body, boolean withExpiryTime) {
        String baseUrl = ServerSetting.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient.Builder builder = ClientFactory.create(HttpCoreManager.getInstance().getListener(), baseUrl);
            builder.connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(builder.build())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(serviceClass);
    }
}
