package com.dordeno.mobile.platform.route;

import static org.junit.Assert.assertEquals;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.route.country.CountryZone;
import com.dordeno.mobile.platform.route.country.Zone;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (HttpCoreInitializer -> RouteConfig.init) asks the route server (the local
 * back end) with the device's country, takes the zone it is placed in, and gives that zone's
 * domains, which point at this machine.
 */
public class RouteLocationTest extends StartedProgram {

    @Test
    public void routeServerPlacesTheCountryInItsZone() throws Exception {
        waitForZone(Zone.ZONE_AMERICAN);
        assertEquals("US", RouteLocation.getCountry());
        assertEquals(CountryZone.Type.IP, RouteManager.getInstance().getCountryRouter().getType());
        assertEquals(backend.baseUrl(), RouteLocation.getZoneBaseUrls().get("medi"));
        assertEquals(backend.baseUrl(), RouteLocation.getZoneBaseUrls().get("ub"));
    }

    private static void waitForZone(Zone zone) throws InterruptedException {
        for (int i = 0; i < 200 && (RouteLocation.getZone() != zone
                || RouteManager.getInstance().getCountryRouter().getType() != CountryZone.Type.IP); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(zone, RouteLocation.getZone());
    }
}
