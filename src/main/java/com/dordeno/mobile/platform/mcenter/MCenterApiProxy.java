/*
 * Sends the device push token to the server. It logs the JSON, builds a Retrofit service for the
 * report path, wraps the JSON into a request body with PostRequest.createBody, and returns the
 * call's Observable with a retry predicate attached. Exceptions thrown while building the call are
 * logged and handed back as an error Observable rather than thrown.
 */
package com.dordeno.mobile.platform.mcenter;

import android.util.Log;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.mcenter.model.PushClientResponse;

import org.json.JSONObject;

public class MCenterApiProxy {
    /**
     *  上传推送 token 给服务器
     */
    public static Observable<PushClientResponse> reportToken(JSONObject json) {
        Log.d("DordeNoHttpCore", "MCenterApiProxy->reportToken->content=" + json.toString());

        // The same path string goes to service creation and body building, and it equals the @POST
        // value in ReportTokenApi.
        String pathUrl = "api/rest/mc/push/reportToken/v2";
        try {
            return HttpCoreApi.createService(ReportTokenApi.class, pathUrl).reportToken(PostRequest
                    .createBody(pathUrl, json)).retry(new Predicate() {
                @Override
                public boolean test(Object throwable) throws Exception {
                    return shouldRetry((Throwable) throwable);
                }

                public boolean shouldRetry(Throwable throwable) {
                    return false;
                }

            });
        } catch (Exception e) {
            Log.e("DordeNoHttpCore", String.valueOf(e.getMessage()), e);
            return Observable.error(e);
        }
    }
}
