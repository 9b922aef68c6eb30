/*
 * Single shared GdprListener passed to GdprManager.init; it forwards each GDPR key-value event
 * unchanged to UserBehaviorLog.onKVEvent.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.gdpr.GdprListener;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

class GdprEventListener implements GdprListener {
    public static final GdprEventListener GDPR_LISTENER = new GdprEventListener();

    @Override
    public void onKVEvent(String eventName, HashMap<String, String> map) {
        UserBehaviorLog.onKVEvent(eventName, map);
    }
}
