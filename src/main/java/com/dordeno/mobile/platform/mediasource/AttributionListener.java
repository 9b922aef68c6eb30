/*
 * Callback contract for attribution output; MediaSourceManager calls onAttribution and onDeepLink
 * only when a listener is set and listener delivery is enabled.
 */
package com.dordeno.mobile.platform.mediasource;

import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;

import java.util.HashMap;

public interface AttributionListener {
    void onAttribution(AttributionResult attributionResult);

    void onDeepLink(DeepLinkAttribution deepLinkAttribution);

    void onEvent(String event, HashMap<String, String> map);
}
