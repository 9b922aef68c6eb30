package com.dordeno.vivacut.iap;

import com.dordeno.mobile.componnent.qviapservice.gpclient.GpIapClientInitializer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of the start for the purchase client: on a device the manifest's androidx.startup
 * provider runs GpIapClientInitializer before the Application's onCreate, so the Google Play client
 * is registered when the iap lifecycle (/IapSub/lifecycle) hands it its config. Robolectric creates
 * no manifest provider before the Application, so this runs that initializer at the same point
 * (its create does not read the context).
 */
public class StartupInitializersPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        new GpIapClientInitializer().create(null);
    }
}
