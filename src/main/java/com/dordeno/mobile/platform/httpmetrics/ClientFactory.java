/*
 * Builds OkHttpClient builders wired for tracing: it copies its arguments and the app-wide
 * enableTrace into a TraceConfig, hands that to TraceSupport.init, then lets TraceSupport add its
 * listener factory and interceptor.
 */
package com.dordeno.mobile.platform.httpmetrics;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;

import okhttp3.OkHttpClient;

public class ClientFactory {
    public static OkHttpClient.Builder create(KvEventListener reporter, String appName) {
        return createClient(reporter, appName, null, null);
    }

    public static OkHttpClient.Builder createClient(KvEventListener reporter, String appName, Integer appId, String appKey) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        TraceSupport.TraceConfig traceConfig = new TraceSupport.TraceConfig();
        traceConfig.reporter = reporter;
        traceConfig.appName = appName;
        traceConfig.appId = appId;
        traceConfig.appKey = appKey;
        traceConfig.enableTrace = HttpCoreApi.getAppConfig().enableTrace;
        // init has to run before addInterceptor, which installs the listener config that init
        // creates; it also overwrites the static trace state shared by all clients.
        TraceSupport.init(HttpCoreApi.getContext(), traceConfig);
        TraceSupport.addInterceptor(builder);

        return builder;
    }
}
