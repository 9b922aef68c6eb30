package com.dordeno.vivacut.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dordeno.vivacut.iap.front.ProIntroduceActivity;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older pro intro (declared; nothing in the program opens it): a new user sees the plain buy button, buying
 * goes through the billing client, which ends unpaid, so the user stays free and the screen stays; skip closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProIntroduceTest {

    @Test
    public void newUserBuysAndStaysUnpaidThenSkips() {
        ProIntroduceActivity screen = Robolectric.buildActivity(ProIntroduceActivity.class).setup().get();
        TextView buy = screen.findViewById(R.id.pro_free_tv);
        assertEquals(screen.getString(R.string.ve_subscribe_restricted_buttontitle), buy.getText().toString());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IapRouter.isProUser());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.pro_skip_tv).performClick();
        assertTrue(screen.isFinishing());
    }
}
