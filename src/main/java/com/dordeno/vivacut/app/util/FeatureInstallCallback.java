package com.dordeno.vivacut.app.util;

/**
 * Listener with one hook for entering the foreground and one for entering the background.
 */
public interface FeatureInstallCallback {

    public void onEnterForeground();
    public void onEnterBackground();
}
