/*
 * Process-wide trace setup for OkHttp clients: init stores the config in static fields, and
 * addInterceptor installs the stored event-listener config plus an interceptor that stamps a trace
 * id header on non-local requests. The interceptor reads the static fields on each request, so a
 * later init changes the app name seen by interceptors already installed.
 */
package com.dordeno.mobile.platform.httpmetrics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TraceSupport {
    private static String appName;
    private static Integer appId;
    private static String traceAppKey;
    /**
     * Captured once when the class loads, so ids from one process share this part and are told
     * apart by the counter.
     */
    private static final long timeStamp = System.currentTimeMillis();
    /**
     * Starts at 1 and is incremented atomically, so concurrent calls never draw the same number.
     */
    private static final AtomicLong traceCounter = new AtomicLong(1L);
    public static boolean enableTrace = false;
    private static ListenerFactory.ListenerConfig metricsConfig;

    private static Context sContext;

    /**
     * appName, enableTrace and the listener config are replaced on every call, while appId and
     * traceAppKey keep the first non-null and first non-empty values seen.
     */
    public static void init(Context context, TraceConfig traceConfig) {
        sContext = context;
        if (traceConfig != null) {
            appName = traceConfig.appName;
            if (appId == null) {
                appId = traceConfig.appId;
            }
            enableTrace = traceConfig.enableTrace;
            if (TextUtils.isEmpty(traceAppKey)) {
                traceAppKey = traceConfig.appKey;
            }
            metricsConfig = new ListenerFactory.ListenerConfig(traceConfig.eventListenerFactory, traceConfig.reporter);
        }
    }

    public static void addInterceptor(OkHttpClient.Builder builder) {
        if (metricsConfig != null) {
            builder.eventListenerFactory(metricsConfig);
        }

        builder.addInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Copies the request with the same method and body so that a header can be
                        // added.
                        Request.Builder builder = chain.request().newBuilder().method(originalRequest.method(), originalRequest.body());
                        // For example appId 12, key "k", name "shop", start 1000 and counter 5
                        // give "12_k_shop_1000_5"; a null part is written as "null".
                        if (!isLocalHost(originalRequest.url().host())) {
                            // trace id: appId_appKey_appName_startTime_counter
                            builder.addHeader("X-Jallarix-Security-traceid", String.valueOf(appId)
                                    + '_' + traceAppKey
                                    + '_' + appName
                                    + '_' + timeStamp
                                    + '_' + traceCounter.getAndIncrement());
                        }
                        return chain.proceed((!(builder instanceof Request.Builder) ? builder.build() : OkHttp3Instrumentation.build(builder)));
                    }
                });
    }

    static boolean isLocalHost(String domain) {
        return (null != domain && domain.contains("127.0.0.1")) || domain.contains("localhost");
    }

    public static Context getContext() {
        return sContext;
    }

    public final static class TraceConfig {
        public KvEventListener reporter;
        public String appName;
        public Integer appId;
        public String appKey;
        public EventListener.Factory eventListenerFactory;
        public boolean enableTrace;
    }
}
