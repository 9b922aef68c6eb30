/*
 * Checks SupportConfigManager against the local back end of the started program. After invalidate,
 * a refresh for US and en_US tells the listener FLAG_SERVER and fills the config with AB tags,
 * efficacy switches and the survey settings AppConfigProxy reads. With the base URL then pointed
 * where nothing answers, a second refresh tells FLAG_CACHE and the config keeps the same tags. A
 * second test reads app content through SupportApiHelper and expects only the entry newer than the
 * version asked for.
 */
package com.dordeno.mobile.platform.support;

import com.dordeno.mobile.platform.StartedProgram;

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
import com.dordeno.vivacut.router.app.config.AppConfigProxy;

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
public class SupportConfigTest extends StartedProgram {

    @Test
    public void refreshKeepsTheConfigAndFailureKeepsIt() throws Exception {
        // One flag per refresh, two at most; a poll that times out gives null and fails when
        // unboxed.
        final BlockingQueue<Integer> flags = new ArrayBlockingQueue<>(2);
        // Clearing the held config first proves the config read below came from this refresh.
        SupportConfigManager.invalidate();
        assertNull(SupportConfigManager.getConfig());
        SupportConfigManager.refresh("US", "en_US", 3, "Facebook", true, flags::add);
        assertEquals(SupportConfigManager.FLAG_SERVER, (int) flags.poll(10, TimeUnit.SECONDS));
        String tags = SupportConfigManager.getConfig().data.abTagList;
        // The tag string is the assert message, so a failure shows the whole list.
        assertTrue(tags, tags.contains("guide_video_v2") && tags.contains("paid_media_onboarding") && tags.contains("media_facebook"));
        assertTrue(SupportConfigManager.getConfig().data.efficacyList.get("music_extract").getAsBoolean());
        // the settings the app reads through AppConfigProxy come with it: the survey is on
        assertEquals(1, AppConfigProxy.getUserSurvey());
        assertEquals(1, AppConfigProxy.getExportSurvey());

        // Points the base URL at a closed local port; StartedProgram's @After restores the back
        // end.
        withoutBackEnd();
        SupportConfigManager.refresh("US", "en_US", 2, null, false, flags::add);
        assertEquals(SupportConfigManager.FLAG_CACHE, (int) flags.poll(10, TimeUnit.SECONDS));
        assertEquals(tags, SupportConfigManager.getConfig().data.abTagList);
    }

    @Test
    public void appContentComesNewerThanTheAskedVersion() {
        AppContentResponse content = SupportApiHelper.requestAppContent(1, 1).blockingFirst();
        assertEquals(1, content.data.size());
        // The single entry has version 2, newer than the 1 asked for.
        assertEquals(2, content.data.get(0).version);
    }
}
