/*
 * Times each OkHttp call through its event callbacks and sends one CallMetrics record to
 * MetricsReporter when the call ends or fails. ListenerConfig is the EventListener.Factory
 * installed on the client. For every call it builds a fresh MetricsListener that wraps whatever
 * listener the optional app factory makes for the same call. Each callback first updates the
 * record and its timestamps, then forwards the event to that wrapped listener, so both see every
 * event.
 */
package com.dordeno.mobile.platform.httpmetrics;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Measures each call of a client (phases, DNS and connect time, bytes, status) into a CallMetrics
 * and hands it to MetricsReporter when the call ends or fails. A factory given by the app is asked
 * as well, so its own listener still sees the call.
 */
class ListenerFactory {

    /**
     * Holds no per-call state, so one instance can serve every call. A null delegate means no app
     * listener is chained.
     */
    static final class ListenerConfig implements EventListener.Factory {
        private final EventListener.Factory delegate;
        private final KvEventListener reporter;

        ListenerConfig(EventListener.Factory delegate, KvEventListener reporter) {
            this.delegate = delegate;
            this.reporter = reporter;
        }

        @Override
        public EventListener create(Call call) {
            // The app factory is also asked once per call, so the app's listener is its own
            // call-scoped instance, which the metrics listener then forwards to.
            return new MetricsListener(reporter, delegate != null ? delegate.create(call) : null);
        }
    }

    /**
     * There is one instance per call, so its timestamps and metrics record belong to that call
     * alone. callPhase always holds the last phase reached, which callFailed uses to tell where
     * the call broke.
     */
    static final class MetricsListener extends EventListener {
        private final KvEventListener reporter;
        private final EventListener delegate;
        /**
         * Filled in across the callbacks and handed to MetricsReporter from callEnd or callFailed.
         */
        private final CallMetrics metrics = new CallMetrics();
        private long callStart;
        private long dnsStart;
        private long connectStart;
        /**
         * Stays 0 unless a request body was written, which responseHeadersStart checks before
         * using it.
         */
        private long requestEnd;

        MetricsListener(KvEventListener reporter, EventListener delegate) {
            this.reporter = reporter;
            this.delegate = delegate;
        }

        @Override
        public void callStart(Call call) {
            callStart = System.currentTimeMillis();
            metrics.callPhase = CallPhase.callStart;
            metrics.fillRequestInfo(call);
            // The trace id comes from a request header and is null when the request lacks that
            // header.
            metrics.traceId = call.request().header("X-Jallarix-Security-traceid");
            if (delegate != null) delegate.callStart(call);
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            dnsStart = System.currentTimeMillis();
            metrics.callPhase = CallPhase.dnsStart;
            if (delegate != null) delegate.dnsStart(call, domainName);
        }

        @Override
        public void dnsEnd(Call call, String domainName, java.util.List<java.net.InetAddress> list) {
            // The DNS callbacks only fire when a new connection is resolved, so a pooled
            // connection leaves dnsCostMills at its default.
            metrics.dnsCostMills = System.currentTimeMillis() - dnsStart;
            if (delegate != null) delegate.dnsEnd(call, domainName, list);
        }

        @Override
        public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            // If several routes are tried, each connectStart overwrites this value, so
            // connectCostMills covers only the attempt that connected.
            connectStart = System.currentTimeMillis();
            metrics.callPhase = CallPhase.connectStart;
            metrics.inetSocketAddress = String.valueOf(address);
            metrics.proxy = String.valueOf(proxy);
            if (delegate != null) delegate.connectStart(call, address, proxy);
        }

        @Override
        public void secureConnectStart(Call call) {
            metrics.callPhase = CallPhase.secureConnectStart;
            if (delegate != null) delegate.secureConnectStart(call);
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            metrics.connectCostMills = System.currentTimeMillis() - connectStart;
            metrics.protocol = String.valueOf(protocol);
            if (delegate != null) delegate.connectEnd(call, address, proxy, protocol);
        }

        @Override
        public void connectionAcquired(Call call, Connection connection) {
            metrics.callPhase = CallPhase.connectionAcquired;
            metrics.connectionInfo = String.valueOf(connection);
            // Records the local side of the socket, that is the device's address and port.
            metrics.localAddress = String.valueOf(connection.socket().getLocalSocketAddress());
            if (delegate != null) delegate.connectionAcquired(call, connection);
        }

        @Override
        public void requestHeadersStart(Call call) {
            metrics.callPhase = CallPhase.requestHeadersStart;
            if (delegate != null) delegate.requestHeadersStart(call);
        }

        @Override
        public void requestBodyStart(Call call) {
            metrics.callPhase = CallPhase.requestBodyStart;
            if (delegate != null) delegate.requestBodyStart(call);
        }

        @Override
        public void requestBodyEnd(Call call, long byteCount) {
            metrics.requestBytes = byteCount;
            requestEnd = System.currentTimeMillis();
            if (delegate != null) delegate.requestBodyEnd(call, byteCount);
        }

        @Override
        public void responseHeadersStart(Call call) {
            metrics.callPhase = CallPhase.responseHeadersStart;
            // Without a request body, as in a GET, requestEnd stays 0 and the subtraction would
            // give the time since the epoch, so response time is only measured after a body. For
            // example, a body finished at 1000 ms with headers starting at 1250 ms gives 250.
            if (requestEnd > 0) {
                metrics.responseCostMills = System.currentTimeMillis() - requestEnd;
            }
            if (delegate != null) delegate.responseHeadersStart(call);
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            metrics.statusCode = response.code();
            if (delegate != null) delegate.responseHeadersEnd(call, response);
        }

        @Override
        public void responseBodyStart(Call call) {
            metrics.callPhase = CallPhase.responseBodyStart;
            if (delegate != null) delegate.responseBodyStart(call);
        }

        @Override
        public void responseBodyEnd(Call call, long byteCount) {
            metrics.responseBytes = byteCount;
            if (delegate != null) delegate.responseBodyEnd(call, byteCount);
        }

        @Override
        public void callEnd(Call call) {
            // Total wall time since callStart; for example, a start at 10000 and an end at 10480
            // give 480 ms. The metrics are reported before the delegate hears of the end.
            metrics.costMills = System.currentTimeMillis() - callStart;
            MetricsReporter.report(reporter, metrics);
            if (delegate != null) delegate.callEnd(call);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            metrics.costMills = System.currentTimeMillis() - callStart;
            // Maps the last phase reached to a client-side code, so a failure during connectStart
            // reports a different code from one during responseBodyStart.
            metrics.errorCode = metrics.callPhase.getClientStatusCode();
            // Joins the class name and the message, for example SocketTimeoutException:timeout. A
            // null message prints as "null".
            metrics.errorMessage = ioe.getClass().getSimpleName() + ":" + ioe.getMessage();
            MetricsReporter.report(reporter, metrics);
            if (delegate != null) delegate.callFailed(call, ioe);
        }
    }
}
