/*
 * Keeps one process-wide AuthManager that runs at most one sign-in handler at a time. auth picks a
 * handler from the channel number and starts it. The calling Activity must later pass its
 * onActivityResult on, and only results for the channel that started the current handler are
 * forwarded.
 */
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dordeno.auth.instagram.sns.InstagramAuth;
import com.dordeno.sns.base.auth.SnsAuthCallback;
import com.dordeno.sns.base.auth.SnsAuthHandler;
import com.dordeno.sns.base.auth.SnsAuthParams;

/**
 * Starts a sign-in on the channel's handler and hands activity results to it. Instagram (31) signs
 * in with the app's client id, secret and callback url from its meta-data
 * ({@code com.dordeno.auth.INSTAGRAM_CLIENT_ID}, {@code ..._CLIENT_SECRET}, {@code ..._CALLBACK_URL});
 * Google (25) and Facebook (28) sign in through {@link DeviceAccountAuth}; other channels whose SDK the app does not carry answer an error (code -1).
 */
public final class AuthManager {
    /**
     * Error code given to the callback both for channels this class cannot sign in with and for
     * every Instagram failure other than a cancel.
     */
    public static final int ERROR_UNSUPPORTED = -1;
    private static final AuthManager INSTANCE = new AuthManager();

    /**
     * The handler from the latest supported auth call and its channel; a new call replaces both,
     * and nothing clears them.
     */
    private SnsAuthHandler current;
    private int currentType = -1;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * A supported channel still needs an Activity context: channel 25 with an Application context
     * ends in onLoginError(25, -1, "sign-in not available for 25"). With a null callback, an
     * unsupported request does nothing.
     */
    public void auth(Context context, SnsAuthParams.Builder builder) {
        SnsAuthParams params = builder.build();
        if ((params.type == 31 || params.type == 25 || params.type == 28) && context instanceof Activity) {
            current = params.type == 31 ? new InstagramAuthHandler(context) : new DeviceAccountAuth(context);
            currentType = params.type;
            current.start((Activity) context, params);
            return;
        }
        if (params.callback != null) {
            params.callback.onLoginError(params.type, ERROR_UNSUPPORTED, "sign-in not available for " + params.type);
        }
    }

    /**
     * A result for any channel other than the one last started is dropped, as is any result before
     * the first auth. Because current stays set, later results for the same channel still reach
     * the old handler.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, int channelType, Intent data) {
        if (current != null && channelType == currentType) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when the package lookup throws, when the app has no meta-data bundle, or when
     * the key is absent or not a string.
     */
    static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Instagram through {@link InstagramAuth}: success hands on the user name and info.
     */
    static final class InstagramAuthHandler extends SnsAuthHandler {
        InstagramAuthHandler(Context context) {
            super(context);
        }

        @Override
        protected void loginWithSdk(Activity activity) {
            // The listener is set on the shared InstagramAuth object before login, so each sign-in
            // replaces the previous listener.
            InstagramAuth.getInstance().setListener(new InstagramAuth.InstagramLoginListener() {
                @Override
                public void onLoginSuccess(String userName, String userInfo) {
                    if (callback != null) {
                        Bundle extra = new Bundle();
                        extra.putString("name", userName);
                        extra.putString("userinfo", userInfo);
                        callback.onLoginSuccess(params.type, extra);
                    }
                }

                @Override
                public void onError(String error) {
                    if (callback == null) {
                        return;
                    }
                    // An error text equal to "cancel" is reported as a cancel; any other text
                    // becomes onLoginError with code -1.
                    if ("cancel".equals(error)) {
                        callback.onLoginCancel(params.type);
                    } else {
                        callback.onLoginError(params.type, ERROR_UNSUPPORTED, error);
                    }
                }
            });
            InstagramAuth.getInstance().login(activity,
                    metaData(mContext, "com.dordeno.auth.INSTAGRAM_CLIENT_ID"),
                    metaData(mContext, "com.dordeno.auth.INSTAGRAM_CLIENT_SECRET"),
                    metaData(mContext, "com.dordeno.auth.INSTAGRAM_CALLBACK_URL"));
        }

        @Override
        protected void loginWithWeb(Activity activity) {
            loginWithSdk(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            InstagramAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
