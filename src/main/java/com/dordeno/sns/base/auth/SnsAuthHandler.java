/*
 * Base for login handlers: start stores the params and their callback, then runs the web or SDK
 * login depending on useWebFallback. Subclasses report the result through callback and receive
 * activity results through onActivityResult.
 */
package com.dordeno.sns.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class SnsAuthHandler {

    protected Context mContext;

    protected SnsAuthCallback callback;
    protected SnsAuthParams params;

    public SnsAuthHandler(Context context) {
        // Only the application context is kept, so the handler holds no reference to the calling
        // Activity.
        mContext = context.getApplicationContext();
    }

    public final void start(Activity activity, SnsAuthParams params) {
        this.params = params;
        this.callback = params.callback;
        if (params.useWebFallback) {
            loginWithWeb(activity);
        } else {
            loginWithSdk(activity);
        }
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void loginWithSdk(Activity activity);

    /**
     * Empty by default, so when useWebFallback is set and a subclass does not override this, start
     * runs no login at all.
     */
    protected void loginWithWeb(Activity activity) {
    }

}
