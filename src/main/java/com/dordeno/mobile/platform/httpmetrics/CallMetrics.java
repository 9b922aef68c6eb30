/*
 * Mutable record of one OkHttp call's request details, byte sizes, timings, error and last reached
 * CallPhase, which MetricsReporter turns into a report map.
 */
package com.dordeno.mobile.platform.httpmetrics;

class CallMetrics {
    public String protocol;
    public String domain;
    public String host;
    public String param;
    public String url;
    public String method;

    public long requestBytes;
    public long responseBytes;

    public String errorMessage;
    public int errorCode;
    public Integer statusCode;
    public long costMills;
    /**
     * Starts at begin; the phase's client code stands in for the status when no HTTP status is
     * set.
     */
    public CallPhase callPhase = CallPhase.begin;

    public String connectionInfo;
    public String inetSocketAddress;
    public Long dnsCostMills;
    public Long connectCostMills;
    public String proxy;
    public String localAddress;
    public String traceId;
    public String methodName;
    public long responseCostMills;

    public void fillRequestInfo(okhttp3.Call call) {
        this.host = call.request().url().host();
        this.domain = call.request().url().host();
        this.method = call.request().method();
        this.methodName = call.request().url().encodedPath();
        this.url = call.request().url().toString();
    }

    /**
     * Falls back to the phase code when statusCode is null or 0, so a call stopped at connectStart
     * reports "-40".
     */
    public String getStatusCodeString() {
        return String.valueOf((statusCode == null || statusCode == 0) ? callPhase.getClientStatusCode() : statusCode);
    }

    /**
     * True only when both the DNS and the connect cost were recorded as non-negative values.
     */
    public boolean isFirst(){
        return hasDnsCost() && connect();
    }

    public boolean hasDnsCost() {
        return dnsCostMills != null && dnsCostMills >= 0;
    }

    public boolean connect() {
        return connectCostMills != null && connectCostMills >= 0;
    }
}
