/*
 * Drives UserBehaviorLog the way app start does and reads the result from the SDK's own kaka_log
 * table. The listener records each event name with its "from" value, which shows both what was
 * heard and which map was passed. The single stored row then shows that the event sent before
 * consent was not kept, and that the enabled event carries the common map and the A/B tag.
 */
package com.dordeno.jallarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.garrato.analysis.mobile.ub.db.DatabaseManager;
import com.garrato.analysis.mobile.ub.db.KakaLogEntity;
import com.garrato.analysis.mobile.ub.db.dao.Order;
import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.usage.InitConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's behaviour log as the start sets it up: before consent events reach only the global listener;
 * once the analysis channel is enabled the SDK starts from "kaka_config" and stores each event (with the
 * common parameters and A/B tags) for upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// The analytics SDK is one per process (its store, its request numbers); a sandbox of its own keeps this
// test's SDK apart from the SDK's own test.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserBehaviorLogTest {

    @Test
    public void eventsGoToTheSdkOnceEnabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        // HTTP core is set up first, with the same app key as the analytics config below.
        HttpCoreApi.init(app, appConfig);

        InitConfig kaka = new InitConfig();
        kaka.aid = "aid";
        kaka.appKey = "10200101";
        kaka.appName = "VMix";
        kaka.channel = "01";
        kaka.versionCode = 10;
        HashMap<String, Object> params = new HashMap<>();
        params.put("kaka_config", kaka);
        List<String> heard = new ArrayList<>();
        UserBehaviorLog.setOnBehaviorEventListener((event, map) -> heard.add(event + " " + map.get("from")));
        // Starting disabled stands for the state before the user has agreed.
        UserBehaviorLog.setInitParam(app, params, new EnableConfig(false));

        HashMap<String, String> data = new HashMap<>();
        data.put("from", "splash");
        UserBehaviorLog.onKVEvent("Before_Consent", data);
        // The listener hears the event even while the SDK is off.
        assertEquals(List.of("Before_Consent splash"), heard);

        UserBehaviorLog.setEnableConfig(new EnableConfig(true));
        HashMap<String, String> common = new HashMap<>();
        common.put("from", "common");
        // Common parameters added after enabling still reach the next event, here as from=common.
        UserBehaviorLog.addCommonMap(common);
        UserBehaviorLog.setAbTestListener(new ABTestListener() {
            @Override public String getABTestValue() { return "t1"; }
            @Override public String getABTestKey() { return "abTagList"; }
        });
        UserBehaviorLog.onAliEvent("App_Launch", new HashMap<>());
        // flush asks the SDK to write pending events; the row may still appear later, hence
        // waitForRows.
        AnalysisCore.getInstance().flush();

        List<KakaLogEntity> rows = waitForRows();
        assertEquals(1, rows.size());
        JSONObject stored = new JSONObject(rows.get(0).data);
        assertEquals("App_Launch", stored.getString("arg1"));
        assertTrue(stored.getString("args"), stored.getString("args").contains("abTagList=t1"));
        assertTrue(stored.getString("args"), stored.getString("args").contains("from=common"));
        // The listener's map for App_Launch holds the common value, even though the event itself
        // passed an empty map.
        assertEquals("App_Launch common", heard.get(1));

    }

    /**
     * Polls every 50 ms for up to 10 seconds until a row appears, then waits another 500 ms and
     * reads again, so a late extra row still fails the size check.
     */
    private static List<KakaLogEntity> waitForRows() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Rows come oldest first by create_time, at most 1000 of them.
        List<KakaLogEntity> rows = DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
        while (rows.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            rows = DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
        }
        Thread.sleep(500);
        return DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
    }
}
