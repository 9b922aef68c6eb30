/*
 * Runs the user center's login and logout against the local back end. A Google login without a
 * country fails at once with -999, a login with US succeeds and stores a profile whose nickname is
 * "user" plus the uid and whose account id is the one given, and logout clears the login. Each
 * outcome is appended to one list by a new callback, and waitFor idles the main looper until the
 * list reaches the expected size.
 */
package com.dordeno.mobile.platform.ucenter;

import com.dordeno.mobile.platform.StartedProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.ucenter.api.LoginRequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Login through the user center against the local back end stores the session and profile; a
 * login without a country is refused before any request; logout clears the session.
 */
public class UserCenterTest extends StartedProgram {
    /**
     * Synchronized because the callbacks may run on a thread other than the test's; the index of
     * each entry follows the order of the calls.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void loginStoresTheSessionAndLogoutClearsIt() throws Exception {
        // the app's user service (UserServiceImpl, not in the build yet) inits the user center
        UserCenter.init(app, null);

        UserCenter.login(new LoginRequestParams.Builder(LoginRequestParams.AccountType.GOOGLE, "g-1", "tok", null).build(), callback(), null);
        // Read without waiting: the refusal arrives before the login call returns, since no
        // request is made.
        assertEquals("fail:-999", results.get(0));

        UserCenter.login(new LoginRequestParams.Builder(LoginRequestParams.AccountType.GOOGLE, "g-1", "tok", "US").build(), callback(), null);
        waitFor(2);
        assertEquals("ok", results.get(1));
        assertTrue(UserCenter.hasLogin());
        assertEquals("user" + UserCenter.getUserInfo().uid, UserCenter.getUserInfo().nickname);
        assertEquals("g-1", UserCenter.getUserInfo().accountId);

        UserCenter.logoutWithCallback(callback());
        waitFor(3);
        assertEquals("ok", results.get(2));
        assertFalse(UserCenter.hasLogin());
    }

    /**
     * Each call returns a new callback that appends "ok" or "fail:" plus the error code.
     */
    private LoginCallback callback() {
        return new LoginCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                results.add("fail:" + errorCode);
            }
        };
    }

    /**
     * Waits up to 15 s, idling the main looper every 50 ms so callbacks posted to it run; the size
     * must then equal n exactly, so a timeout or an extra callback fails.
     */
    private void waitFor(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (results.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(n, results.size());
    }
}
