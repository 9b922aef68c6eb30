/*
 * Service implementation whose only working method reports whether Google Play services are
 * usable. init, startRecord and stopRecord have empty bodies.
 */
package com.dordeno.vivacut.firebase.config;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dordeno.vivacut.router.recordtrace.IPreformaceRecordService;

public class PreformaceRecordServiceImpl implements IPreformaceRecordService {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isGoogleServiceAvailable(Context context) {
        // Only an exact ConnectionResult.SUCCESS counts as available, so other results, such as
        // one saying an update is required, return false. Any Throwable raised by the check also
        // gives false.
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int result = availability.isGooglePlayServicesAvailable(context);
            return result == ConnectionResult.SUCCESS;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void startRecord(String toPage) {
    }

    @Override
    public void stopRecord(String toPage) {
    }
}
