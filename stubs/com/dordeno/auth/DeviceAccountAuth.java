// Stand-in for the Google (25) and Facebook (28) sign-in SDKs, which can't be had here: a plain sign-in
// that signs in a local account made from the device. Its id is derived from the channel and the device's
// ANDROID_ID and model, its name from the device's model, and each sign-in hands out a new access token;
// the app's login then goes on to the back end's account system with them.
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dordeno.sns.base.auth.SnsAuthHandler;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class DeviceAccountAuth extends SnsAuthHandler {
    DeviceAccountAuth(Context context) {
        super(context);
    }

    @Override
    protected void loginWithSdk(Activity activity) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.MANUFACTURER + "/" + Build.MODEL;
        Bundle extra = new Bundle();
        extra.putString("uid", UUID.nameUUIDFromBytes((params.type + ":" + device)
                .getBytes(StandardCharsets.UTF_8)).toString());
        extra.putString("accesstoken", UUID.randomUUID().toString());
        extra.putString("name", Build.MODEL);
        if (callback != null) {
            callback.onLoginSuccess(params.type, extra);
        }
    }

    @Override
    protected void loginWithWeb(Activity activity) {
        loginWithSdk(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
