/*
 * Callback for events given as an id plus string key-value pairs.
 */
package com.dordeno.mobile.platform.httpmetrics;

import java.util.HashMap;

public interface KvEventListener {
    void onKVEvent(String eventId, HashMap<String, String> keyValues);
}
