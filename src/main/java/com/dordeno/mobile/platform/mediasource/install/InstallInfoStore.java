/*
 * Classifies the current launch as first install, upgrade or normal by comparing the running
 * version with values kept in a shared preference file, and rewrites those values on every
 * construction. All the work happens in the constructor; getInstallInfo only returns the result.
 */
package com.dordeno.mobile.platform.mediasource.install;

import android.content.Context;

import com.dordeno.mobile.platform.mediasource.util.AppVersion;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class InstallInfoStore {
    private InstallInfo installInfo;

    public InstallInfoStore(Context context) {
        SharedPrefs prefs = SharedPrefFactory.newInstance(context, "xy_media_source_info");
        installInfo = new InstallInfo();
        // A stored install time of 0, including a key never written, marks a first launch.
        long installTime = prefs.getLong("install_time", 0);
        String currentVersionName = AppVersion.getAppVersionName(context);
        long currentVersionCode = AppVersion.getAppVersionCode(context);
        if (installTime == 0) {
            // 第一次启动，记录安装时间
            installInfo.launchType = InstallInfo.LaunchType.FirstInstallLaunch;
            installInfo.installTime = System.currentTimeMillis();
            installInfo.installVersionName = currentVersionName;
            installInfo.installVersionCode = currentVersionCode;
            prefs.setLong("install_time", installInfo.installTime);
            prefs.setString("install_version_name", installInfo.installVersionName);
            prefs.setLong("install_version_code", installInfo.installVersionCode);

            // The last-launched version starts equal to the install version, so the next launch of
            // the same build counts as normal.
            installInfo.lastVersionName = currentVersionName;
            installInfo.lastVersionCode = currentVersionCode;
            prefs.setString("last_version_name", installInfo.installVersionName);
            prefs.setLong("last_version_code", installInfo.installVersionCode);
        } else {
            installInfo.installTime = prefs.getLong("install_time", 0);
            installInfo.installVersionName = prefs.getString("install_version_name", null);
            installInfo.installVersionCode = prefs.getLong("install_version_code", 0);

            installInfo.lastVersionName = prefs.getString("last_version_name", null);
            installInfo.lastVersionCode = prefs.getLong("last_version_code", 0);

            //非第一次启动，更新最近启动版本号
            prefs.setString("last_version_name", currentVersionName);
            prefs.setLong("last_version_code", currentVersionCode);

            // Only version codes are compared: stored 100 and running 101 gives an upgrade, and
            // the launch after that finds 101 and is normal.
            if (installInfo.lastVersionCode == currentVersionCode) {
                installInfo.launchType = InstallInfo.LaunchType.NormalLaunch;
            } else {
                installInfo.launchType = InstallInfo.LaunchType.UpgradeLaunch;
            }
        }
    }

    public InstallInfo getInstallInfo() {
        return installInfo;
    }
}
