package com.dordeno.mobile.component.gdpr;

import java.util.HashMap;

/**
 * The GDPR component's listener: its events (the one given to {@link GdprManager#init}) and the answer
 * to a consent request ({@link GdprManager#checkConsent}). Each method is optional.
 */
public interface GdprListener extends GdprStatisticsListener {

    @Override
    default void onKVEvent(String eventName, HashMap<String, String> map) {
    }

    default void onGdprAccepted() {
    }

    default void onGdprDeclined() {
    }
}
