package com.garrato.analysis.mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.garrato.analysis.mobile.ub.db.DatabaseManager;
import com.garrato.analysis.mobile.ub.db.KakaLogEntity;
import com.garrato.analysis.mobile.ub.db.dao.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The analytics SDK records an app event, keeps it in its SQLite store and uploads it through the
 * HTTP core to the local back end; with no back end the upload fails and the rows stay for later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        HttpCoreApi.init(app, appConfig);
        InitConfig config = new InitConfig();
        config.aid = "aid";
        config.appKey = "10200101";
        config.appName = "VMix";
        config.channel = "01";
        config.versionCode = 10;
        Analytics.init(app, config);
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void eventIsStoredThenUploadedToTheBackEnd() throws Exception {
        // no back end: the upload fails and the event stays in kaka_log
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "home page");
        Analytics.onKVEvent("Test_Event", params);
        AnalysisCore.getInstance().flush();
        List<KakaLogEntity> rows = waitForRows(1);
        assertEquals(1, rows.size());
        JSONObject stored = new JSONObject(rows.get(0).data);
        assertEquals(19999, stored.getInt("event_id"));
        assertEquals("Test_Event", stored.getString("arg1"));
        assertEquals("from=home+page", stored.getString("args"));
        assertEquals("aid@android", stored.getString("app_id"));

        // with the back end running, the next report uploads it and the row is deleted
        backend = LocalBackend.start();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (backend.getUploadedEvents().isEmpty() || !rows().isEmpty())) {
            // a report still in flight makes the producer retry after a (paused-clock) delay: ask again
            AnalysisCore.getInstance().flush();
            Thread.sleep(300);
        }
        List<String> uploaded = backend.getUploadedEvents();
        assertEquals(1, uploaded.size());
        assertEquals("Test_Event", new JSONObject(uploaded.get(0)).getString("arg1"));
        // the failed first attempt used request number 0, so this one is number 1
        assertTrue(backend.getRequestIds().get(0).endsWith("_1"));
        assertTrue(rows().isEmpty());
    }

    private static List<KakaLogEntity> rows() {
        return DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
    }

    private static List<KakaLogEntity> waitForRows(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<KakaLogEntity> rows = rows();
        while (rows.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            rows = rows();
        }
        // the failed upload must have come back before the rows are judged
        Thread.sleep(500);
        return rows();
    }
}
