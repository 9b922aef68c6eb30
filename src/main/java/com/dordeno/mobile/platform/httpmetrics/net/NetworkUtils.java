/*
 * Reports connectivity through ConnectivityManager's NetworkInfo. isNetworkAvailable checks the
 * active network, and getNetworkType labels the connection by checking Wi-Fi first and then
 * mobile. Each check returns false when the context, the system service or the NetworkInfo is
 * null, so callers get a plain "not available" instead of an exception.
 */
package com.dordeno.mobile.platform.httpmetrics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordeno.mobile.platform.httpmetrics.TraceSupport;

public class NetworkUtils {
    /**
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // isAvailable says connectivity is possible, not that it is established.
        return info != null ? info.isAvailable() : false;
    }

    public static String getNetworkType() {
        // The context comes from TraceSupport, not from a parameter, so the null-context label
        // appears whenever TraceSupport holds no context.
        Context context = TraceSupport.getContext();
        if (context == null)
            return "NetWork-context-null";

        // Wi-Fi is checked first, so "NetWork-Wifi" wins whenever Wi-Fi is connected; a null context
        // returns a fixed marker string instead.
        return isWifiConnected(context) ? "NetWork-Wifi" : isMobileConnected(context) ? "NetWork-Mobile" : "NetWork-Other";
    }

    /**
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    private static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;

        // Checks that this network type is actually connected, not merely available.
        NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null ? info.isConnected() : false;
    }

    /**
     * @see android.Manifest.permission#ACCESS_NETWORK_STATE
     */
    private static boolean isMobileConnected(Context context) {
        if (context == null)
            return false;
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;

        NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Unlike the Wi-Fi check, this one tests isAvailable. With Wi-Fi off, a mobile network
        // that could connect but is not yet connected still gives "NetWork-Mobile".
        return info != null ? info.isAvailable() : false;
    }
}
