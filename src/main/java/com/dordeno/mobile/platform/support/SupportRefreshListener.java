package com.dordeno.mobile.platform.support;

/** Told when a refresh of the app config has ended, with its flags (SupportConfigManager.FLAG_*). */
public interface SupportRefreshListener {
    void onRefresh(int flags);
}
