package com.dordeno.vivacut.app.crash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.splash.WarningActivity;
import com.dordeno.vivacut.host.StartHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start-up crash guard: the manifest's ForceCloseCrashContentProvider (created by the system before the
 * Application on a device; Robolectric creates no manifest provider, so the host does) installs the crash handlers
 * of CrashBootstrap. An uncaught exception then carries the screen on show in its message, the open screens are
 * finished and the process ends.
 */
public class CrashGuardTest extends StartedProgram {

    @Test
    public void uncaughtExceptionFinishesScreensAndEndsProcess() throws Exception {
        StartHost.createCrashGuard(app);
        Activity screen = Robolectric.buildActivity(WarningActivity.class).setup().get();

        RuntimeException crash = new RuntimeException("boom");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();

        assertTrue(crash.getMessage(), crash.getMessage().contains("activity=WarningActivity"));
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
