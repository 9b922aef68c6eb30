package com.dordeno.mobile.platform.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.ServerSetting;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.support.api.SupportApiHelper;
import com.dordeno.mobile.platform.support.api.model.AppContentResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app config is refreshed from the support service and kept; a failed refresh still tells
 * the listener and keeps the config held. App content comes newer than the asked version only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportConfigTest {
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
    public void refreshKeepsTheConfigAndFailureKeepsIt() throws Exception {
        final BlockingQueue<Integer> flags = new ArrayBlockingQueue<>(2);
        SupportConfigManager.invalidate();
        assertNull(SupportConfigManager.getConfig());
        SupportConfigManager.refresh("US", "en_US", 3, "Facebook", true, flags::add);
        assertEquals(SupportConfigManager.FLAG_SERVER, (int) flags.poll(10, TimeUnit.SECONDS));
        String tags = SupportConfigManager.getConfig().data.abTagList;
        assertTrue(tags, tags.contains("guide_video_v2") && tags.contains("paid_media_onboarding") && tags.contains("media_facebook"));
        assertTrue(SupportConfigManager.getConfig().data.efficacyList.get("music_extract").getAsBoolean());

        backend.stop();
        ServerSetting.setBaseUrl("http://127.0.0.1:9/");
        SupportConfigManager.refresh("US", "en_US", 2, null, false, flags::add);
        assertEquals(SupportConfigManager.FLAG_CACHE, (int) flags.poll(10, TimeUnit.SECONDS));
        assertEquals(tags, SupportConfigManager.getConfig().data.abTagList);
    }

    @Test
    public void appContentComesNewerThanTheAskedVersion() {
        AppContentResponse content = SupportApiHelper.requestAppContent(1, 1).blockingFirst();
        assertEquals(1, content.data.size());
        assertEquals(2, content.data.get(0).version);
    }
}
