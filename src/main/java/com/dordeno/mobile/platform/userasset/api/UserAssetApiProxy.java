/*
 * Each call serializes its request object with Gson, reparses that text into a JSONObject for
 * PostRequest.createBody, and posts it through a Retrofit Service from HttpCoreApi, subscribed on
 * the io scheduler. An upload is announced with preUploadTemplate, and the tuid it returns then
 * goes into uploadFinishTemplate.
 */
package com.dordeno.mobile.platform.userasset.api;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateRequest;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateResponse;
import com.dordeno.mobile.platform.userasset.api.model.template.UploadFinishTemplateRequest;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The user asset service (template uploads) over the HTTP core. */
public class UserAssetApiProxy {
    static final String PRE_UPLOAD = "api/rest/ua/template/preUpload";
    static final String UPLOAD_FINISH = "api/rest/ua/template/uploadFinish";

    interface Service {
        @POST(PRE_UPLOAD)
        Observable<PreUploadTemplateResponse> preUploadTemplate(@Body RequestBody body);

        @POST(UPLOAD_FINISH)
        Observable<BaseResponse> uploadFinishTemplate(@Body RequestBody body);
    }

    public static Observable<PreUploadTemplateResponse> preUploadTemplate(PreUploadTemplateRequest request) {
        try {
            // A null request becomes the text "null", which new JSONObject rejects with a
            // JSONException. The catch returns that as Observable.error without logging it.
            return HttpCoreApi.createService(Service.class, PRE_UPLOAD)
                    .preUploadTemplate(PostRequest.createBody(PRE_UPLOAD, new JSONObject(new Gson().toJson(request))))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<BaseResponse> uploadFinishTemplate(UploadFinishTemplateRequest request) {
        try {
            // Uses the same body-building steps as preUploadTemplate; the answer is only the
            // BaseResponse status.
            return HttpCoreApi.createService(Service.class, UPLOAD_FINISH)
                    .uploadFinishTemplate(PostRequest.createBody(UPLOAD_FINISH, new JSONObject(new Gson().toJson(request))))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
