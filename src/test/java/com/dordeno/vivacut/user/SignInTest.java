package com.dordeno.vivacut.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.router.user.UserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Account (J22): a Google sign-in from the login dialog signs in the device's local account, which
 * the back end's account system logs in; settings then offers "Log out", which opens the signed-in
 * panel with the account, and logging out there ends the session.
 */
public class SignInTest extends StartedProgram {

    @Test
    public void googleSignInLogsInAndLogOutLogsOut() throws Exception {
        assertFalse(UserCenter.hasLogin());
        UserCenter.startLogin(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, next).setup().get();
        login.findViewById(R.id.act_login_google_layout).performClick();
        waitFor(UserCenter::hasLogin);
        assertTrue(UserCenter.hasLogin());
        assertTrue(login.isFinishing());

        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        View logoutRow = settings.findViewById(com.dordeno.vivacut.app.R.id.rl_logout);
        assertEquals(View.VISIBLE, logoutRow.getVisibility());
        logoutRow.performClick();
        LoginDialogActivity panel = Robolectric.buildActivity(LoginDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String nickname = ((TextView) panel.findViewById(R.id.act_logined_nickname)).getText().toString();
        assertEquals(UserCenter.getUserInfo().nickname, nickname);
        assertFalse(nickname.isEmpty());

        panel.findViewById(R.id.act_logined_logout).performClick();
        waitFor(() -> !UserCenter.hasLogin());
        assertFalse(UserCenter.hasLogin());
        assertEquals(View.GONE, logoutRow.getVisibility());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
