package com.dordeno.vivacut.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.ixnoria.cut.biz.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home: its title bar's entries open their screens (settings through the route /AppRouter/SettingPage). */
@RunWith(RobolectricTestRunner.class)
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
}
