package com.dordeno.vivacut.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.push.PushClient;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.vivacut.app.home.GalleryPreloadService;
import com.dordeno.vivacut.app.lifecycle.AppSplashImpl;
import com.dordeno.vivacut.router.app.alarm.IAlarmService;
import com.dordeno.vivacut.router.device.DeviceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application's start: Robolectric creates VivaApplication from the manifest; its onCreate starts
 * the router with the app's route tables, loads the lifecycles and runs the start-up tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class VivaApplicationTest {
    private static final java.io.ByteArrayOutputStream startErrors = new java.io.ByteArrayOutputStream();

    /** Runs before Robolectric creates the Application: what the start prints to stderr is kept too. */
    @BeforeClass
    public static void keepStartErrors() {
        final java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                startErrors.write(b);
            }
        }, true));
    }

    @Test
    public void deviceSdkHasItsContextBeforeTheAnalyticsAskForTheDuid() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VivaApplication);
        String printed = startErrors.toString();
        assertFalse(printed, printed.contains("\"context\" is null"));
    }

    @Test
    public void startRegistersRoutesAndRunsStartupTasks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VivaApplication);
        assertTrue(ProcessUtils.isMainProcess());
        assertTrue(VivaApplication.launchTimeMillis > 0);

        // the splash lifecycle route answers with the app's splash init
        Object splashInit = ARouter.getInstance().build("/AppRouter/SplashLifeCycle").navigation();
        assertTrue(splashInit instanceof AppSplashImpl);
        // services are found by their interface through the providers table
        assertNotNull(ComponentManager.getComponent(IAlarmService.class));

        // the app lifecycle (AppApplicationImpl) ran in the chain: holder set, push client started,
        // and the device service gives the app key whose last two digits are the channel
        assertTrue(AppHolder.getApplication() == app);
        assertTrue(PushClient.isInitialized());
        String appKey = DeviceHelper.getFullAppkeyStr();
        assertEquals(appKey.substring(appKey.length() - 2), DeviceHelper.getAppkeySuffix());
        assertEquals(appKey.substring(0, appKey.length() - 2), DeviceHelper.getAppkeyStr());

        // StartupTasks: the gallery preload service is started in the main process
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(GalleryPreloadService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startGivesTheHttpTraceIdTheProductIdAndChannel() {
        final String[] traceId = new String[1];
        OkHttpClient client = HttpCoreApi.createHttpClientBuilder((eventId, keyValues) -> { }, "https://api.example.com/")
                .addInterceptor(chain -> {
                    traceId[0] = chain.request().header("X-Jallarix-Security-traceid");
                    throw new IOException("not sent");
                }).build();
        try {
            client.newCall(new Request.Builder().url("https://api.example.com/").build()).execute();
        } catch (IOException expected) {
        }
        // trace id: appId_appKey_appName_startTime_counter
        String expected = DeviceHelper.getAppProductId() + "_" + DeviceHelper.getAppkeySuffix() + "_";
        assertTrue(traceId[0], traceId[0].startsWith(expected));
    }
}
