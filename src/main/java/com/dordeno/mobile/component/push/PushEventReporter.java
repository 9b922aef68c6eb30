package com.dordeno.mobile.component.push;

import java.util.HashMap;

/**
 * Receives the push client's own events (init, registration, arrivals) for the behaviour log.
 */
public interface PushEventReporter {
    void onEvent(String event, HashMap hashMap);
}
