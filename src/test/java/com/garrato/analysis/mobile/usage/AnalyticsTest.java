package com.garrato.analysis.mobile.usage;

import com.dordeno.mobile.platform.StartedProgram;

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
public class AnalyticsTest extends StartedProgram {

    @Test
    public void eventIsStoredThenUploadedToTheBackEnd() throws Exception {
        // the program's start (UserBehaviorInitializer) has set the SDK up.
        // No back end: the upload fails and the event stays in kaka_log (beside what the start logged)
        withoutBackEnd();
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "home page");
        Analytics.onKVEvent("Test_Event", params);
        AnalysisCore.getInstance().flush();
        JSONObject stored = waitForStored("Test_Event");
        assertEquals(19999, stored.getInt("event_id"));
        assertEquals("from=home+page", stored.getString("args"));
        assertTrue(stored.getString("app_id").endsWith("@android"));

        // with the back end running, the next report uploads it and the rows are deleted
        withBackEnd();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (!uploaded("Test_Event") || !rows().isEmpty())) {
            // a report still in flight makes the producer retry after a (paused-clock) delay: ask again
            AnalysisCore.getInstance().flush();
            Thread.sleep(300);
        }
        assertTrue(uploaded("Test_Event"));
        assertTrue(rows().isEmpty());
    }

    private static boolean uploaded(String event) throws Exception {
        for (String json : backend.getUploadedEvents()) {
            if (event.equals(new JSONObject(json).optString("arg1"))) return true;
        }
        return false;
    }

    private static JSONObject waitForStored(String event) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (stored(event) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // the failed upload must have come back before the rows are judged: the row stays
        Thread.sleep(500);
        JSONObject json = stored(event);
        if (json == null) throw new AssertionError(event + " not stored");
        return json;
    }

    private static JSONObject stored(String event) throws Exception {
        for (KakaLogEntity row : rows()) {
            JSONObject json = new JSONObject(row.data);
            if (event.equals(json.optString("arg1"))) return json;
        }
        return null;
    }

    private static List<KakaLogEntity> rows() {
        return DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
    }
}
