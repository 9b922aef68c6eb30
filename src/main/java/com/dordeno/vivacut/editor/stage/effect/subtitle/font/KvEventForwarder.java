/*
 * Shared KvEventListener given to the panel's HTTP client builder; it forwards each event type and
 * parameter map to FontPanel.reportKvEvent.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import com.dordeno.mobile.platform.httpmetrics.KvEventListener;

import java.util.HashMap;

class KvEventForwarder implements KvEventListener {

    public static final KvEventForwarder KV_LISTENER = new KvEventForwarder();

    @Override
    public void onKVEvent(String eventType, HashMap params) {
        FontPanel.reportKvEvent(eventType, params);
    }
}
