/*
 * Login and logout result callback; failures carry server, HTTP or -999 codes.
 */
package com.dordeno.mobile.platform.ucenter;

public interface LoginCallback {
    void onSuccess();
    void onFailure(long errorCode, String errorMsg);
}
