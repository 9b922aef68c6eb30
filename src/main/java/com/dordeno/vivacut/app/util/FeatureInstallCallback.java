package com.dordeno.vivacut.app.util;

/**
 * Result of a dynamic feature module install: one hook when the module is installed, one when the install fails.
 */
public interface FeatureInstallCallback {

    public void onInstalled();
    public void onInstallFailed();
}
