package com.dordeno.mobile.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.ServerSetting;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Base of the platform tests that run through the program's start: the local back end is started
 * first (before Robolectric creates the Application), then Robolectric creates the Application of
 * the manifest (VivaApplication), whose start (AppApplicationImpl) inits the HTTP core, analytics,
 * route config and the rest against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedProgram {
    protected static LocalBackend backend;
    protected Application app;

    @BeforeClass
    public static void startBackEnd() throws IOException {
        backend = LocalBackend.start();
    }

    @Before
    public void attachApp() {
        app = RuntimeEnvironment.getApplication();
        backend.attach(app);
    }

    /** Points the program at a free local port where nothing answers, as when the back end is down. */
    protected static void withoutBackEnd() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            ServerSetting.setBaseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** The back end again, for the rest of the test or the next test's start. */
    protected static void withBackEnd() {
        ServerSetting.setBaseUrl(backend.baseUrl());
    }

    @After
    public void backEndForTheNextStart() {
        withBackEnd();
    }

    /** The next activity that from starts, waited for up to 10 s while the main looper runs (a download on the way). */
    protected static Intent nextStarted(Activity from) throws InterruptedException {
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10_000; started == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    @AfterClass
    public static void stopBackEnd() {
        if (backend != null) backend.stop();
    }
}
