/*
 * Registers at most one default-network callback per process; register may be called often,
 * returning at once after success and trying anew after an early return or a caught failure.
 */
package com.dordeno.mobile.platform.route;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.util.LogUtil;

/**
 * Events the route module follows: when the network comes back while no server routes are known
 * yet, the routes are asked for again.
 */
class RouteEvents {
    private static boolean registered;

    static synchronized void register() {
        if (registered) {
            return;
        }
        Context context = HttpCoreApi.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    RouteManager routeManager = RouteManager.getInstance();
                    // A null cache, as before init, means there is nothing to refresh yet; once
                    // any zone domains are held, a regained network sends no request.
                    if (routeManager.getCache() != null && routeManager.getCache().isZoneDomainsEmpty()) {
                        LogUtil.d(RouteLocation.TAG, "network available, refresh route");
                        routeManager.refreshRoute();
                    }
                }
            });
            // Set only here, inside the try, so a thrown registration leaves it false.
            registered = true;
        } catch (RuntimeException e) {
            LogUtil.e(RouteLocation.TAG, "RouteEvents register", e);
        }
    }
}
