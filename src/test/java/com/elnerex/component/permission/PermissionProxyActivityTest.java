/*
 * Robolectric tests of the camera permission flow: a request made through PermissionManager from a
 * plain host activity starts PermissionProxyActivity, the test builds that proxy from the captured
 * intent, and it hands the system's answer to onRequestPermissionsResult by hand. Every callback
 * result is appended to one shared event list, so each test checks both which answer arrived and
 * how many. The rationale flag set on the shadow package manager decides between a plain denial
 * and a never-ask report, and between a system dialog and an immediate retry in mode 2.
 */
package com.elnerex.component.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.elnerex.component.permission.request.PermissionProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionProxyActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Each callback appends one line here, so the order and number of answers are compared as a
     * whole list; JUnit makes a new test instance per test, so each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Lists are written with List.toString, so a camera grant records "granted
     * [android.permission.CAMERA]".
     */
    private final PermissionRequestCallback callback = new PermissionRequestCallback() {
        @Override
        public void onGranted(List<String> permissions) {
            events.add("granted " + permissions);
        }

        @Override
        public void onDenied(List<String> permissions) {
            events.add("denied " + permissions);
        }

        @Override
        public void onDenyAndNeverAsk() {
            events.add("never ask");
        }
    };

    /** Asks for the camera from a host activity and returns the proxy the request started. */
    private PermissionProxyActivity requestThroughProxy(Activity host) {
        PermissionManager.with(host).permissions(CAMERA).callback(callback).request();
        // getNextStartedActivity removes the intent it returns, so a later call only sees
        // activities started after this one.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionProxyActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the proxy through create, start and resume, which is where it asks the
        // system; the shadow records that request for the check below.
        ActivityController<PermissionProxyActivity> proxy = Robolectric.buildActivity(PermissionProxyActivity.class, started).setup();
        assertEquals(CAMERA, shadowOf(proxy.get()).getLastRequestedPermission().requestedPermissions[0]);
        return proxy.get();
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantIsReportedWithTheRequestedPermissions() {
        PermissionProxyActivity proxy = requestThroughProxy(host());
        // The application shadow is granted the camera as well, so the permission state agrees
        // with the granted result handed to the proxy.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(CAMERA);
        proxy.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Collections.singletonList("granted [" + CAMERA + "]"), events);
        // Once the answer is reported the proxy finishes itself rather than waiting for more
        // results.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void refusalIsReportedAsDeniedWhileTheSystemMayAskAgain() {
        PermissionProxyActivity proxy = requestThroughProxy(host());
        // With a rationale due, the system could still show the dialog again, so the refusal
        // counts as a plain denial.
        shadowOf(proxy.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        proxy.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("denied [" + CAMERA + "]"), events);
    }

    @Test
    public void refusalWithoutRationaleIsReportedAsNeverAsk() {
        PermissionProxyActivity proxy = requestThroughProxy(host());
        // No rationale is set here, so the shadow's rationale stays false and the refusal is
        // reported as never-ask.
        proxy.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("never ask"), events);
        // the result is delivered once: a late second answer reaches nobody
        proxy.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, events.size());
    }

    @Test
    public void anInterruptedRequestIsReportedAsDenied() {
        PermissionProxyActivity proxy = requestThroughProxy(host());
        // the system cancels the dialog and answers with empty arrays
        proxy.onRequestPermissionsResult(1, new String[0], new int[0]);

        // Even with empty arrays the report carries the permission originally asked for, taken
        // from the request rather than the result.
        assertEquals(Collections.singletonList("denied [" + CAMERA + "]"), events);
    }

    @Test
    public void aFirstAttemptDueARationaleComesBackAsADirectRequest() {
        Activity host = host();
        // Set on the host before the request, so the first intent already carries mode 1.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionManager.with(host).permissions(CAMERA).callback(callback).request();
        Intent first = shadowOf(host).getNextStartedActivity();
        assertEquals(1, first.getIntExtra("KEY_MODE_TYPE", 0));

        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, first).setup().get();

        // mode 1 with a rationale due: no system dialog, the request retries directly (mode 2)
        assertEquals(null, shadowOf(proxy).getLastRequestedPermission());
        assertTrue(proxy.isFinishing());
        // The proxy itself started a second proxy through the host, so its intent is the next one
        // queued there.
        Intent retry = shadowOf(host).getNextStartedActivity();
        assertEquals(2, retry.getIntExtra("KEY_MODE_TYPE", 0));
        // No callback has fired yet; the answer waits for the retried proxy to run.
        assertTrue(events.isEmpty());
    }

    @Test
    public void heldPermissionsAreGrantedWithoutTheProxy() {
        // Granted before the host exists, so the request sees the camera already held.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(CAMERA);
        Activity host = host();
        PermissionManager.with(host).permissions(CAMERA).callback(callback).request();

        // A null intent means no proxy was started at all.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals(Collections.singletonList("granted [" + CAMERA + "]"), events);
        assertTrue(PermissionManager.hasPermissions(host, CAMERA));
    }
}
