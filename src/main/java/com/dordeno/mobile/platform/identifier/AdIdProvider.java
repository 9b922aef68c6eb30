/*
 * Abstracts emulator detection and advertising-ID lookup so IdentifierHook can swap in another
 * source. The lookup may throw I/O, state or Play services errors that callers must handle.
 */
package com.dordeno.mobile.platform.identifier;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public interface AdIdProvider {
    boolean isEmulator(Context context);

    AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException;
}
