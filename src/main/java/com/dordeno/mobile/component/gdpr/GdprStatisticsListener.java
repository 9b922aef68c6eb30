package com.dordeno.mobile.component.gdpr;

import java.util.HashMap;

/**
 * Receives the GDPR screens' events.
 */
public interface GdprStatisticsListener {

    void onKVEvent(String eventName, HashMap<String, String> map);
}
