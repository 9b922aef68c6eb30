package com.dordeno.mediasource.link;

import java.util.HashMap;

/** Receives the link module's analytics events (install referrer details and the like). */
public interface EventTracker {
    void track(String eventType, HashMap<String, String> paramsMap);
}
