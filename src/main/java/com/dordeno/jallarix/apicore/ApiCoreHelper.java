/*
 * Holds the application and the single API service of the API core. setUserInfoProvider and
 * setApiLogCallback pass their arguments to holders that the interceptors read. getApiService
 * builds the Retrofit service lazily and builds it again whenever ServerSetting's base URL differs
 * from the one the cached service was made with.
 */
package com.dordeno.jallarix.apicore;

import android.app.Application;

import com.dordeno.jallarix.apicore.service.ApiService;
import com.dordeno.jallarix.apicore.service.StringConverterFactory;
import com.dordeno.mobile.platform.httpcore.ServerSetting;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Sets up the API core: the user info provider and log callback it reports to, and the string
 * API service with its token, signing and log interceptors, on the back end's base URL
 * (ServerSetting, this machine).
 */
public class ApiCoreHelper {
    private static Application application;
    private static ApiService apiService;
    private static String serviceBaseUrl;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        ApiUserProviderHolder.getInstance().setUserInfoProvider(provider);
    }

    public static void setApiLogCallback(ApiLogCallback callback) {
        ApiLogCallbackHolder.getInstance().setLogCallback(callback);
    }

    public static synchronized ApiService getApiService() {
        String baseUrl = ServerSetting.getBaseUrl();
        // Comparing with the URL of the last build means a server switch takes effect on the next
        // call; a service a caller kept from earlier still uses the old URL.
        if (apiService == null || !baseUrl.equals(serviceBaseUrl)) {
            // Connect timeout 15 s, read timeout 30 s. Interceptors run in the order added: the
            // token header is set first, then the signature step rebuilds the form body of that
            // request, and the log step sees the request as both left it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(TokenInterceptor.INSTANCE)
                    .addInterceptor(SignatureInterceptor.INSTANCE)
                    .addInterceptor(new LogInterceptor())
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new StringConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceBaseUrl = baseUrl;
        }
        return apiService;
    }
}
