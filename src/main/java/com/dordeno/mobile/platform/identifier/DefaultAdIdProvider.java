/*
 * Default AdIdProvider: it detects emulators from build properties, fetches the advertising ID
 * directly from Play services, and inherits the empty-string settings lookup.
 */
package com.dordeno.mobile.platform.identifier;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class DefaultAdIdProvider extends BaseSettingsProvider implements AdIdProvider {
    @Override
    public boolean isEmulator(Context context) {
        // Counts as an emulator when the product contains "sdk" or the hardware contains
        // "goldfish"; both checks are case-sensitive.
        return Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish");
    }
    @Override
    public AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Blocking Play services call that must not run on the main thread.
        return AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
}
