package com.dordeno.vivacut.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.ixnoria.cut.biz.tutorial.TutorialActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home: its title bar's entries open their screens (settings through the route /AppRouter/SettingPage). */
@RunWith(RobolectricTestRunner.class)
// ARouter keeps the Application of the class's first test, where the title test looks for started screens
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomePageActivityTest {

    private static Intent clickAndGetNext(HomePageActivity home, int id) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself asked for
        }
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void titleEntriesOpenSettingsAndTutorial() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        Intent settings = clickAndGetNext(home, R.id.iv_setting);
        assertEquals(SettingPageActivity.class.getName(), settings.getComponent().getClassName());
        // the settings flag is hidden once settings were opened
        assertEquals(android.view.View.GONE, home.findViewById(R.id.iv_setting_flag).getVisibility());

        Intent tutorial = clickAndGetNext(home, R.id.ll_tutorial);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
    }

    @Test
    public void unreadableSharedProjectClosesItsLoadingDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a shared project whose settings file was cut off
        java.io.File shared = new java.io.File(app.getCacheDir(), "damaged.vvc");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(shared))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write("{\"version\":".getBytes());
        }
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        Robolectric.buildActivity(HomePageActivity.class, send).setup();
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog));
        // the install fails on a background thread; its answer comes back on the main thread
        long end = System.currentTimeMillis() + 10_000;
        while (LoadingDialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(LoadingDialog.isShowing());
    }
}
