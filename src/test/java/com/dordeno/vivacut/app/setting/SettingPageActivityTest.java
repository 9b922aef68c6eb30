/*
 * Opens a fresh SettingPageActivity in each test and checks what its rows do through started
 * intents, fragments, dialogs and the shadow process. The hidden-help test relies on the activity
 * counting toolbar clicks across repeated calls, and on a version-row click changing the mode
 * passed the next time help opens. The data-removal test clicks through an AlertDialog, then
 * alternates idling the main looper and sleeping until the process is marked killed.
 */
package com.dordeno.vivacut.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.agreement.H5DialogFragment;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.extrahelp.ExtraHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Settings: a row does its action; six taps on the toolbar open the hidden help page in the mode the version taps choose. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

    /**
     * Creates, starts and resumes a new activity, so no test sees click counts or started intents
     * left by another test.
     */
    private static SettingPageActivity open() {
        return Robolectric.buildActivity(SettingPageActivity.class).setup().get();
    }

    @Test
    public void deactivateRowOpensTheDeactivatePage() {
        SettingPageActivity settings = open();
        settings.findViewById(R.id.rl_device_deactivate).performClick();
        // The row starts its screen synchronously, so the intent can be read without idling the
        // looper.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceDeactivateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void privacyRowOpensItsPageInTheWebDialog() {
        SettingPageActivity settings = open();
        settings.findViewById(R.id.rl_privacy).performClick();
        // The dialog fragment arrives through a posted transaction, so the looper must run before
        // it can be read as the first fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = settings.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof H5DialogFragment);
        WebView page = dialog.getView().findViewById(R.id.webview_container);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/h5template/"));
        assertTrue(dialog.getView().findViewById(R.id.title_tv) instanceof TextView);
    }

    @Test
    public void youTubeRowHandsItsLinkToYouTube() {
        ComponentName youTube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
        // Registers a package activity that accepts https VIEW intents, so the row's link resolves
        // to that component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(youTube);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(youTube, links);
        SettingPageActivity settings = open();
        settings.findViewById(R.id.rl_youtube).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(youTube, next.getComponent());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void sixToolbarTapsOpenHelpSimpleUnlessTheVersionWasTapped() {
        SettingPageActivity settings = open();
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.tl_setting).performClick();
        }
        // peek confirms that five taps started nothing, without taking anything off the
        // started-activity queue.
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());
        settings.findViewById(R.id.tl_setting).performClick();
        Intent simple = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExtraHelpActivity.class.getName(), simple.getComponent().getClassName());
        // Six plain taps give mode 1; after a version-row click, the same six taps give mode 0.
        assertEquals(1, simple.getIntExtra("intent_key_mode", -1));

        settings.findViewById(R.id.rl_version).performClick();
        for (int i = 0; i < 6; i++) {
            settings.findViewById(R.id.tl_setting).performClick();
        }
        assertEquals(0, shadowOf(settings).getNextStartedActivity().getIntExtra("intent_key_mode", -1));
    }

    @Test
    public void dataRemovalWipesOnlyAfterTheDeactivationsAnswer() throws InterruptedException {
        open();
        // Invoked directly on the shared listener instance; the confirmation dialog exists only
        // after the looper runs.
        GdprDeleteClickListener.INSTANCE.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the button's message confirms; the back end's answers come on later main-thread tasks
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Right after the confirmation's own task the process is still alive, which shows the wipe
        // waits for the later answers.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Polls at most 100 times with 50 ms sleeps, roughly five seconds. The sleeps let work off
        // the main thread progress between idles, and the loop stops as soon as the kill is seen.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
