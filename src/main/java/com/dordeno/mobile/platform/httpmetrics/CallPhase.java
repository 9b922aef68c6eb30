/*
 * Call stages, each carrying a negative client status code that grows more negative as the call
 * progresses; CallMetrics reports it when no HTTP status exists.
 */
package com.dordeno.mobile.platform.httpmetrics;

enum CallPhase {
    begin(-1),
    callStart(-10),
    dnsStart(-20),
    connectStart(-40),
    secureConnectStart(-50),
    connectionAcquired(-80),
    requestHeadersStart(-90),
    requestBodyStart(-110),
    responseHeadersStart(-130),
    responseBodyStart(-150);

    private int clientStatusCode;

    CallPhase(int clientStatusCode) {
        this.clientStatusCode = clientStatusCode;
    }

    int getClientStatusCode() {
        return clientStatusCode;
    }
}
