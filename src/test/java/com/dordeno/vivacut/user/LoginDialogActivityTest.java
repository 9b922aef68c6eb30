package com.dordeno.vivacut.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dordeno.vivacut.router.user.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account: a login asked for through UserCenter opens the login dialog with the abroad sign-in channels. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {

    @Test
    public void startLoginOpensTheLoginDialog() {
        assertFalse(UserCenter.hasLogin());
        UserCenter.startLogin(true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), next.getComponent().getClassName());

        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, next).setup().get();
        assertEquals("Sign in with Google", ((TextView) login.findViewById(R.id.act_login_google)).getText().toString());
    }
}
