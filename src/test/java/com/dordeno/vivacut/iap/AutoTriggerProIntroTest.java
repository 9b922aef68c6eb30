/*
 * Opens the intro through its route from a bare activity, then replays the intent that the route
 * starts into the real screen. The test then checks what the screen read from the extra and how
 * many privileges it lists.
 */
package com.dordeno.vivacut.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.vivacut.iap.front.autotrigger.AutoTriggerProIntroActivity;
import com.dordeno.vivacut.iap.home.ProHomeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J21 (in part): the auto-triggered pro intro opens through its route with the extra the gallery
 * gives it, the router's injector hands the extra to the screen, and the screen lists the pro
 * privileges.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTriggerProIntroTest {

    @Test
    public void routeOpensTheScreenWithItsSourceAndThePrivileges() {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/Iap/AutoTriggerProIntroPage")
                .withString("auto_trigger_prointro_from", "auto_trigger_prointro_from_type_gallery")
                .navigation(gallery, 1400);
        // Runs whatever the navigation posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AutoTriggerProIntroActivity.class.getName(), started.getComponent().getClassName());

        AutoTriggerProIntroActivity screen = Robolectric.buildActivity(AutoTriggerProIntroActivity.class, started).setup().get();
        // The gallery extra comes back from getFrom as "video_add_list", so the screen maps the
        // source it was given rather than echoing it.
        assertEquals("video_add_list", screen.getFrom());
        RecyclerView privileges = screen.findViewById(R.id.mRecycler);
        assertEquals(ProHomeData.getPrivileges().size(), privileges.getAdapter().getItemCount());
        // This pins the privilege list itself at ten entries, not only the adapter's match with
        // it.
        assertEquals(10, privileges.getAdapter().getItemCount());
    }
}
