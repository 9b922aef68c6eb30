package com.dordeno.mobile.component.push;

/**
 * Asked by the push client to keep its connection alive; the argument is the push channel type.
 */
public interface PushHeartbeatCallback {
    void onHeartbeat(int pushType);
}
