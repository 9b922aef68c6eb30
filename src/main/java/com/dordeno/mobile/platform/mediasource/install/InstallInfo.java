/*
 * Holds the install-time and version facts for one app run, filled in by InstallInfoStore;
 * launchType stays UnKnown until the store classifies the launch.
 */
package com.dordeno.mobile.platform.mediasource.install;

public class InstallInfo {
    public long installTime;
    public String installVersionName;
    public long installVersionCode;

    public String lastVersionName;
    public long lastVersionCode;

    public LaunchType launchType = LaunchType.UnKnown;

    public enum LaunchType {
        UnKnown("UnKnown"),
        FirstInstallLaunch("FirstInstallLaunch"), // 最近一次安装启动
        UpgradeLaunch("UpgradeLaunch"), // 最近一次升级启动
        NormalLaunch("NormalLaunch"); //普通启动
        /**
         * Same text as the constant's own name; getValue returns it.
         */
        String value;

        LaunchType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
