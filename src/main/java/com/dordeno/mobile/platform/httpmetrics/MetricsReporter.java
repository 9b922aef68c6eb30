/*
 * Turns a finished call's CallMetrics into a flat string map and sends it to a KvEventListener as
 * one key-value event. Optional values are left out when empty, zero or unset, so consumers must
 * treat a missing key as absent rather than as zero.
 */
package com.dordeno.mobile.platform.httpmetrics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MetricsReporter {
    /**
     * Does nothing without a reporter; metrics itself must be non-null because its fields are read
     * directly.
     */
    static void report(KvEventListener reporter, CallMetrics metrics) {
        if (reporter == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(metrics.protocol)) {
            map.put("protocol", metrics.protocol);
        }

        if (!TextUtils.isEmpty(metrics.domain)) {
            map.put("domain", metrics.domain);
        }

        if (!TextUtils.isEmpty(metrics.inetSocketAddress)) {
            map.put("inetSocketAddress", metrics.inetSocketAddress);
        }

        if (!TextUtils.isEmpty(metrics.proxy)) {
            map.put("proxy", metrics.proxy);
        }

        // Method, URL and MethodName are always put, even when null, since HashMap accepts null
        // values.
        map.put("Method", metrics.method);
        map.put("URL", metrics.url);
        // Request parameters are dropped for any path that UrlFilter.isLogUploadPath flags.
        if (!UrlFilter.isLogUploadPath(metrics.methodName)) {
            map.put("Param", metrics.param);
        }

        if (metrics.requestBytes > 0) {
            map.put("requestByte", String.valueOf(metrics.requestBytes));
        }

        if (metrics.responseBytes > 0) {
            map.put("responseByte", String.valueOf(metrics.responseBytes));
        }

        map.put("isFirst", String.valueOf(metrics.isFirst()));
        map.put("StatusCode", String.valueOf(metrics.getStatusCodeString()));
        map.put("ErrorCode", String.valueOf(metrics.errorCode));
        if (metrics.costMills > 0) {
            map.put("CostMills", String.valueOf(metrics.costMills));
        }

        if (metrics.hasDnsCost()) {
            map.put("dnsCostMills", String.valueOf(metrics.dnsCostMills));
        }
        if (metrics.connect()) {
            map.put("connectCostMills", String.valueOf(metrics.connectCostMills));
        }
        if (metrics.responseCostMills > 0) {
            map.put("responseCostMills", String.valueOf(metrics.responseCostMills));
        }

        map.put("MethodName", metrics.methodName);
        // Only calls with a non-zero error code get the combined key, e.g. "/v1/user" with error
        // 500 gives "/v1/user_500".
        if(metrics.errorCode != 0){
            map.put("MethodName_ErrorCode", metrics.methodName + "_" + metrics.errorCode);
        }
        if(!TextUtils.isEmpty(metrics.traceId)) {
            map.put("X-Jallarix-Security-traceid", metrics.traceId);
        }

        if(!TextUtils.isEmpty(metrics.errorMessage)){
            map.put("ErrorMessage", metrics.errorMessage );
        }
        // Calls lasting 60000 ms or more go to a separate event name: 75000 ms goes to the over-60
        // event, 59999 ms to the normal one.
        if(metrics.costMills >= 1000 * 60){
            reporter.onKVEvent("DEV_Event_API_Analysis_Over_60", map);
        }else{
            reporter.onKVEvent("DEV_Event_API_Analysis", map);
        }
    }
}
