/*
 * Robolectric start-up tests: a splash test builds SplashActivity, waits with awaitDialog for the
 * consent dialog that background work brings up, taps a button and checks what follows. Accept
 * must start HomePageActivity, finish the splash and set AppPrefsKt.getAccUserPro; reject must
 * bring up a second dialog while the splash stays open. The link test resolves a VIEW intent to
 * SchemeEntryActivity and checks that it starts the splash only while no home exists.
 */
package com.dordeno.vivacut.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.VivaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start-up and consent: the application comes from the manifest, the splash screen opens and, on a
 * first run, shows the consent dialog once its asset check has finished; a link (VIEW) comes in
 * through SchemeEntryActivity, which starts the splash unless a home is open.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity startSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VivaApplication);
        // setup() takes the activity through create, start, resume and visible, so the splash's
        // start-up work has begun when it returns.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.migrate_layout));
        return activity;
    }

    /** The asset check retries on background threads before the dialog shows on the main thread. */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // Polls for up to 60 s; with the 50 ms sleep that is at most about 1200 rounds, and fewer
        // when idling takes time.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            // Runs what background threads posted to the main looper, which is where the dialog is
            // shown.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing with previous lets the reject test wait for the second dialog instead of
            // getting the consent dialog back; a dialog that exists but is not yet showing keeps
            // the loop going.
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void firstRunShowsConsentAndAcceptGoesHome() throws Exception {
        SplashActivity activity = startSplash();
        Dialog consent = awaitDialog(null);
        View agree = consent.findViewById(R.id.positive_tv);
        assertNotNull(agree);

        agree.performClick();
        // Runs what the click posted before the started intent and the finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();

        // home is asked for through the router (/AppRouter/HomePage)
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.dordeno.vivacut.app.home.HomePageActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(AppPrefsKt.getAccUserPro());
    }

    @Test
    public void linkEntryStartsTheSplashUnlessHomeIsOpen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // No class is named, so resolveActivity must find the app activity that accepts browsable
        // VIEW intents for this package.
        Intent link = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(com.dordeno.vivacut.app.splash.scheme.SchemeEntryActivity.class.getName(), entry.activityInfo.name);
        // The resolved class makes the intent explicit, so buildActivity delivers it to exactly
        // that activity.
        link.setClassName(app, entry.activityInfo.name);

        android.app.Activity first = Robolectric.buildActivity(com.dordeno.vivacut.app.splash.scheme.SchemeEntryActivity.class, link).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A set-up HomePageActivity is what counts as an open home for the second entry.
        Robolectric.buildActivity(com.dordeno.vivacut.app.home.HomePageActivity.class).setup();
        android.app.Activity again = Robolectric.buildActivity(com.dordeno.vivacut.app.splash.scheme.SchemeEntryActivity.class, link).setup().get();
        // With a home open, the entry starts nothing but still finishes itself.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rejectShowsTheSecondPrivacyDialog() throws Exception {
        SplashActivity activity = startSplash();
        Dialog consent = awaitDialog(null);

        consent.findViewById(R.id.negative_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog second = awaitDialog(consent);
        assertNotSame(consent, second);
        // After a reject, the first dialog is gone, the splash keeps running and the flag that
        // accept sets stays false.
        assertTrue(!consent.isShowing());
        assertTrue(!activity.isFinishing());
        assertTrue(!AppPrefsKt.getAccUserPro());
    }
}
