package com.garrato.analysis.mobile.usage;

/**
 * Settings read by init. uploadEnabled and privacy collection default to true unless the caller
 * clears them.
 */
public class InitConfig {

    public String aid;
    public String appKey;
    public String appName;
    public String channel;
    public long duid;
    public String auid;
    public Integer versionCode;
    public boolean debugMode;
    public boolean uploadEnabled = true;
    public boolean isAllowCollectPrivacy = true;
}
