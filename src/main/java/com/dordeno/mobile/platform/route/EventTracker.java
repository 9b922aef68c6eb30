package com.dordeno.mobile.platform.route;

import java.util.HashMap;

/**
 * What the route module tells the app: where the routes in use came from, and its analytics
 * events.
 */
public interface EventTracker {

    enum RouteSource {
        /** Routes from the disk cache or a known country. */
        CACHE,
        /** Routes fresh from the route server. */
        HTTP
    }

    void report(RouteSource source);

    void onEvent(String eventId, HashMap<String, String> params);
}
