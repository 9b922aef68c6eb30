package com.dordeno.mobile.platform.route;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dordeno.mobile.platform.route.report.RouteReporter;
import com.dordeno.mobile.platform.util.LogUtil;

/**
 * Reads the route settings of Firebase Remote Config: when the regular route servers are flagged
 * as blocked and a backup gateway domain is given, the listener gets the gateway's route URL.
 */
public class RouteFetcher {
    static final String KEY_BLOCKED = "route_blocked";
    static final String KEY_BACKUP_DOMAIN = "route_backup_domain";

    public interface RouteFetchListener {
        void onResult(String gatewayUrl);
    }

    public RouteFetcher(Context context, RouteFetchListener listener) {
        String blocked;
        String backupDomain;
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            blocked = remoteConfig.getString(KEY_BLOCKED);
            backupDomain = remoteConfig.getString(KEY_BACKUP_DOMAIN);
        } catch (Exception e) {
            LogUtil.e(RouteLocation.TAG, "RouteFetcher remote config", e);
            return;
        }
        RouteReporter.reportFirebaseConfig(blocked, backupDomain);
        if ("true".equalsIgnoreCase(blocked) && !TextUtils.isEmpty(backupDomain) && listener != null) {
            String domain = backupDomain.endsWith("/") ? backupDomain : backupDomain + "/";
            listener.onResult(domain + RouteConfig.ROUTE_PATH);
        }
    }
}
