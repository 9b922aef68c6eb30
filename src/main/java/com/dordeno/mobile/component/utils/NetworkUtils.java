/*
 * Answers whether the application has a connected active network, asking ConnectivityManager
 * through the application held by AppHolder. The boolean overload, and its two other names, can
 * also show DisplayConfig's tip through ToastUtils when there is no connection.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network state of the application. With showTip set, a missing connection also shows the application's
 * "network inactive" tip ({@link DisplayConfig}).
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(boolean showTip) {
        Context context = AppHolder.getApplication();
        boolean connected = isNetworkConnected(context);
        // The tip shows only when there is no connection, a tip was asked for, an application is
        // held, and DisplayConfig holds a nonzero resource, which it does only after init.
        if (!connected && showTip && context != null && DisplayConfig.getNetworkInactiveTip() != 0) {
            ToastUtils.showResToast(context, DisplayConfig.getNetworkInactiveTip(), Toast.LENGTH_SHORT);
        }
        return connected;
    }

    public static boolean isNetworkAvailable(boolean showTip) {
        return isNetworkConnected(showTip);
    }

    public static boolean checkNetwork(boolean showTip) {
        return isNetworkConnected(showTip);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false. A network that is still connecting also gives
        // false.
        return info != null && info.isConnected();
    }
}
