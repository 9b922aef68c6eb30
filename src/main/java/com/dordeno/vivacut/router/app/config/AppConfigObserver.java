/*
 * Callback type that AppConfigService registers and unregisters.
 */
package com.dordeno.vivacut.router.app.config;

public interface AppConfigObserver {
    void onConfigChanged(int area);
}
