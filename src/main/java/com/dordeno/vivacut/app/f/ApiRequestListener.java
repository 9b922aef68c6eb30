/*
 * Shared ApiLogCallback that SdkInitializer registers with the API core; it hands every log entry
 * to SdkInitializer.onApiEvent.
 */
package com.dordeno.vivacut.app.f;

import com.dordeno.jallarix.apicore.ApiLogCallback;
import com.dordeno.jallarix.apicore.ApiLogEntry;

class ApiRequestListener implements ApiLogCallback {
    public static final ApiRequestListener instance = new ApiRequestListener();

    public ApiRequestListener() { }

    @Override
    public void report(ApiLogEntry apiLogEntry) {
        SdkInitializer.onApiEvent(apiLogEntry);
    }
}
