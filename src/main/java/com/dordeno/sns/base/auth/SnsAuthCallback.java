/*
 * Receives the outcome of one login attempt, each call tagged with its login type.
 */
package com.dordeno.sns.base.auth;

import android.os.Bundle;

public interface SnsAuthCallback {

    void onLoginSuccess(int type, Bundle extra);

    void onLoginError(int type, int errCode, String errMsg);

    void onLoginCancel(int type);

}
