package com.dordeno.vivacut.firebase;

import static org.junit.Assert.assertNotEquals;

import com.dordeno.mobile.platform.StartedProgram;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;

/**
 * The Play services check the start makes (performance service, ad id) reads the library's version from the
 * manifest (com.google.android.gms.version, as play-services-basement's manifest gives it): on this host, with no
 * Play services, it answers "not available" instead of throwing for a missing manifest value.
 */
public class PlayServicesCheckTest extends StartedProgram {

    @Test
    public void checkAnswersUnavailable() {
        assertNotEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
    }
}
