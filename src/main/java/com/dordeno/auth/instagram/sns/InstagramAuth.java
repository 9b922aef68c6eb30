/*
 * Starts a login screen for result and routes its answer back to one registered listener. login
 * stores the client credentials and the calling Activity, then launch builds an explicit Intent
 * for InstagramActivity carrying them as extras and starts it with request code 4660. The host
 * Activity must forward its onActivityResult to this object, which checks that code and calls
 * onLoginSuccess or onError. The credentials, Activity and listener live on the shared instance
 * from getInstance, so a later login overwrites what an earlier one stored.
 */
package com.dordeno.auth.instagram.sns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class InstagramAuth {

    private String clientId;
    private String clientSecret;
    private String callbackUrl;

    public interface InstagramLoginListener {
        void onLoginSuccess(String userName, String userInfo);
        void onError(String error);
    }

    /**
     * While null, launch failures and results are dropped silently, and onActivityResult returns
     * false.
     */
    private InstagramLoginListener listener;

    public void setListener(InstagramLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile InstagramAuth instance;

    public static InstagramAuth getInstance() {
        if (instance == null) {
            synchronized (InstagramAuth.class) {
                if (instance == null) {
                    instance = new InstagramAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Tags the launch so onActivityResult can tell this flow's result from other requests of the
     * same Activity.
     */
    private static final int DEFAULT_AUTH_ACTIVITY_CODE = 4660;

    private Activity mActivity;

    interface  ActivityStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    InstagramAuth() {
    }

    public void login(Activity activity, String clientId, String clientSecret, String callbackUrl) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callbackUrl = callbackUrl;

        // Must be set before launch, because buildIntent uses it as the Intent's package context.
        mActivity = activity;

        this.launch(new ActivityLauncher(activity));
    }

    private void launch(ActivityStarter starter) {
        // Only a missing target Activity is reported here; other exceptions from starting it
        // propagate to the caller.
        if (!startActivity(starter)) {
            if (listener != null) {
                listener.onError("Log in attempt failed: InstagramActivity could not be started");
            }
        }
    }

    private static class ActivityLauncher implements ActivityStarter {
        private final Activity activity;

        ActivityLauncher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private boolean startActivity(ActivityStarter starter) {
        final Intent intent = buildIntent();
        try {
            starter.startActivityForResult(intent, DEFAULT_AUTH_ACTIVITY_CODE);
            return true;
        } catch (final ActivityNotFoundException ignored) {
            return false;
        }
    }

    private Intent buildIntent() {
        final Intent intent = new Intent();
        intent.setClass(mActivity, InstagramActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("instagram_client_id", clientId);
        bundle.putString("instagram_client_secret", clientSecret);
        bundle.putString("instagram_callback_url", callbackUrl);

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns true once a result was handed to the listener, and false when the code differs, the
     * listener or data is null, or data has no extras.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if the requestCode matches the request code mentioned
        // previously
        if (requestCode == DEFAULT_AUTH_ACTIVITY_CODE) {
            if (listener != null && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return false;
                }
                // RESULT_OK delivers the user name and info; any other code, a cancel included,
                // reports the result info string as an error, which is null if that extra is
                // absent.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String userName = bundle.getString("instagram_username");
                        String userInfo = bundle.getString("instagram_userinfo");
                        listener.onLoginSuccess(userName, userInfo);
                        return true;
                    default:
                        String resultInfo = bundle.getString("instagram_result_info");
                        listener.onError(resultInfo);
                }
                return true;
            }
        }
        return false;
    }
}
