package com.dordeno.mobile.platform.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.route.country.CountryZone;
import com.dordeno.mobile.platform.route.country.Zone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The route module asks the route server (the local back end) with the app's country, takes the
 * zone it is placed in, and gives that zone's domains, which point at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteLocationTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        HttpCoreApi.init(app, appConfig);
        backend = LocalBackend.start(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void routeServerPlacesTheCountryInItsZone() throws Exception {
        final List<EventTracker.RouteSource> sources = Collections.synchronizedList(new ArrayList<EventTracker.RouteSource>());
        RouteLocation.setCountry("jp", null);
        RouteLocation.init(RouteConfig.createDefault(), new EventTracker() {
            @Override
            public void report(RouteSource source) {
                sources.add(source);
            }

            @Override
            public void onEvent(String eventId, HashMap<String, String> params) {
            }
        });
        for (int i = 0; i < 200 && !sources.contains(EventTracker.RouteSource.HTTP); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // the app's country is known at start, so the cached routes are reported first
        assertEquals(EventTracker.RouteSource.CACHE, sources.get(0));
        assertTrue(sources.contains(EventTracker.RouteSource.HTTP));
        assertEquals("JP", RouteLocation.getCountry());
        assertEquals(Zone.ZONE_EAST_ASIA, RouteLocation.getZone());
        assertEquals(CountryZone.Type.IP, RouteManager.getInstance().getCountryRouter().getType());
        assertEquals(backend.baseUrl(), RouteLocation.getZoneBaseUrls().get("medi"));
        assertEquals(backend.baseUrl(), RouteLocation.getZoneBaseUrls().get("ub"));
    }
}
