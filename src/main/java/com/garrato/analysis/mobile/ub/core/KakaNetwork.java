/*
 * Keeps network state for the analysis events and triggers uploads when connectivity returns. The
 * static access type, subtype and operator fields are refreshed by updateNetworkState and read by
 * the event factory. getNetworkType and isConnected query the connectivity service on every call.
 * register subscribes a receiver to connectivity broadcasts. Each broadcast refreshes the static
 * fields and, on a non-sticky broadcast with a live connection, asks the core to flush at most
 * once per 15 seconds.
 */
package com.garrato.analysis.mobile.ub.core;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.ub.util.KakaLog;

public class KakaNetwork {
    /**
     * Empty until the first updateNetworkState call fills them.
     */
    public static volatile String accessType = "";
    public static volatile String accessSubType = "";
    public static volatile String operatorName = "";
    /**
     * Time of the last receiver-triggered flush; starting at 0 lets the first qualifying broadcast
     * pass the 15-second check.
     */
    private static volatile long lastChangeTime;

    /**
     * 注册网络状态变化广播
     */
    public static void register() {
        // Takes the application context from the core and registers a new receiver on each call.
        Context context = AnalysisCore.getInstance().getApplication();
        KakaNetworkReceiver receiver = new KakaNetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    /**
     * 获取当前网络状态
     *
     * @return 真，表示连接状态否则为false
     */
    public static boolean isConnected() {
        Context context = AnalysisCore.getInstance().getApplication();
        // Defaults to true: with no context, no service or an exception the device counts as
        // connected; only a missing or disconnected active network gives false.
        boolean result = true;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        result = info.isConnected();
                    } else {
                        result = false;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * 获取 当前网络制式，eg：wifi，2G，3G，4G
     */
    public static String getNetworkType() {
        // Stays Unknown without the network-state permission, when the network is not connected or
        // is neither Wi-Fi nor mobile, and on any Throwable.
        String type = "Unknown";

        try {
            Context context = AnalysisCore.getInstance().getApplication();

            PackageManager pm = context.getPackageManager();
            boolean permission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                            context.getPackageName()));
            if (!permission) {
                return type;
            }

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return "Unknown";
            }

            if (info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "Wi-Fi";
                }

                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return toGeneration(info.getSubtype());
                }
            }
        } catch (Throwable ignore) {

        }

        return type;
    }

    /**
     * Maps a mobile subtype code to 2G, 3G, 4G or 5G; unmatched codes give Unknown(code), e.g.
     * Unknown(0).
     */
    private static String toGeneration(int subtype) {
        switch (subtype) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case 16://NETWORK_TYPE_GSM
                return "2G";
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case 17://TD_SCDMA
                return "3G";
            case NETWORK_TYPE_LTE:
            case 18://NETWORK_TYPE_IWLAN
            case 19://NETWORK_TYPE_LTE_CA
                return "4G";
            case 20://NETWORK_TYPE_NR
                return "5G";
            default:
                return "Unknown(" + subtype + ")";
        }
    }

    /**
     * Refreshes the three static fields from the given context; a null context leaves them
     * untouched.
     */
    public static void updateNetworkState(Context context) {
        if (context == null) return;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            final String name = manager.getNetworkOperatorName();
            // Empty names and a SecurityException both give lowercase unknown, unlike the
            // capitalised Unknown used for the access fields.
            operatorName = (TextUtils.isEmpty(name)) ? "unknown" : name;
        } catch (SecurityException e) {
            operatorName = "unknown";
        }
        try {
            PackageManager pm = context.getPackageManager();
            boolean isGranted = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                            context.getPackageName()));
            if (!isGranted) {
                accessType = "Unknown";
                accessSubType = "Unknown";
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                accessType = "Unknown";
                accessSubType = "Unknown";
                return;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // A connected network that is neither Wi-Fi nor mobile leaves both access fields at
            // their previous values.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                    accessType = "Wi-Fi";
                    accessSubType = "Unknown";
                } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks get the fixed label 2G/3G whatever their generation, with
                    // the platform's subtype name such as LTE; getNetworkType gives the finer
                    // label.
                    accessType = "2G/3G";
                    accessSubType = activeNetInfo.getSubtypeName();
                }
            } else {
                accessType = "Unknown";
                accessSubType = "Unknown";
            }

        } catch (Exception ex) {
            //ignore
        }
    }

    public static class KakaNetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The initial sticky broadcast only refreshes state and never triggers a flush.
            boolean isSticky = isInitialStickyBroadcast();
            boolean isConnected = false;
            try {
                isConnected = isConnected();
            } catch (SecurityException ignore) {
            }
            updateNetworkState(context);
            // Measured from the last triggered flush, not the last broadcast; e.g. a reconnect 10
            // s after a flush only refreshes state, one at 20 s flushes again.
            long interval = System.currentTimeMillis() - lastChangeTime;
            KakaLog.debug("KakaNetwork", "KakaNetworkReceiver NetWork:" +
                    isConnected + ",isSticky:" + isSticky + ",interval=" + interval + "ms");
            if (!isSticky && isConnected) {
                if (interval > 15 * 1000) {
                    // 网络恢复连接时触发 flush，15 秒内只触发一次
                    lastChangeTime = System.currentTimeMillis();
                    AnalysisCore.getInstance().flush();
                }
            }
        }
    }
}
