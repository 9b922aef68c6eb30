/*
 * Checks attribution from a test media source. setUp initialises the HTTP core with a product id
 * and app key, starts the local back end for the app, and writes a QA setting file naming a TikTok
 * media source with VCM id 301. The test then initialises AttributionManager and takes results
 * from a queue: the first carries the attribution and no deep link config, the second the config
 * returned for id 301, and the back end's first recorded report must contain that id.
 */
package com.dordeno.mobile.platform.mediasource.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.mediasource.AttributionListener;
import com.dordeno.mobile.platform.mediasource.link.DeepLinkAttribution;
import com.dordeno.mobile.platform.mediasource.model.Attribution;
import com.dordeno.mobile.platform.mediasource.model.AttributionResult;
import com.dordeno.mobile.platform.viva_setting.VivaSettingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A test media source in the QA setting file sets the attribution at once; its VCM id is then
 * reported to the back end (the local one), and the deep link configured for it comes back with
 * the same result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttributionManagerTest {
    /**
     * A new back end is started for each test and stopped in tearDown.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        // The HTTP core is initialised before the back end is started for this app.
        HttpCoreApi.init(app, appConfig);
        backend = LocalBackend.start(app);
        // Written under the name VivaSettingProvider reads, before AttributionManager.initialize
        // runs, so the first result can come from this file.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), VivaSettingProvider.FILE_NAME))) {
            // The type "Tiktok" must resolve to Attribution.TikTok, and the string "301" must come
            // back later as the int vcmId 301.
            out.write("{\"mediaSource\":{\"type\":\"Tiktok\",\"vcmId\":\"301\"}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void testMediaSourceAttributesAndBringsItsVcmDeepLink() throws Exception {
        // Hands results from the callback to the test thread; poll returns null on timeout, so the
        // following asserts fail with a NullPointerException.
        final LinkedBlockingQueue<AttributionResult> results = new LinkedBlockingQueue<>();
        AttributionManager.initialize(ApplicationProvider.getApplicationContext(), new AttributionListener() {
            @Override
            public void onAttribution(AttributionResult result) {
                results.add(result);
            }

            @Override
            public void onDeepLink(DeepLinkAttribution deepLinkAttribution) {
            }

            @Override
            public void onEvent(String event, HashMap<String, String> map) {
            }
        });
        // The file-based result comes first, so a short wait is enough.
        AttributionResult first = results.poll(5, TimeUnit.SECONDS);
        assertEquals(Attribution.TikTok, first.getAttribution());
        assertTrue(first.getAttribution().isAudienceBuyUser());
        assertNull(first.getDeepLinkConfigVO());

        // The second result waits on the round trip to the back end, hence the longer timeout.
        AttributionResult second = results.poll(10, TimeUnit.SECONDS);
        assertEquals(301, second.getDeepLinkConfigVO().vcmId);
        assertEquals("290001", second.getDeepLinkConfigVO().todocode);
        // The VCM id from the setting file must appear in the first report the back end received.
        assertTrue(backend.getReports().get(0).contains("301"));
    }
}
