/*
 * Receives error-body text or timeout JSON from LogInterceptor, which passes a null Activity at
 * every call.
 */
package com.dordeno.jallarix.apicore;

import android.app.Activity;

public interface ApiMessageHandler {

    void handleMessage(Activity activity, String msg);
}
