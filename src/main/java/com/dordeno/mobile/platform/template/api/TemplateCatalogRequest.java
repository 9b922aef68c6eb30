/*
 * Static helpers that run the TemplateCatalogApi calls: each logs the JSON content it was given,
 * builds the service for the endpoint path, converts the content with MapRequest.fetchMap into the
 * query map and returns the call's Observable subscribed on the IO scheduler. The four methods
 * differ only in endpoint and response type. TemplateRepository supplies the content and maps the
 * results.
 */
package com.dordeno.mobile.platform.template.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.MapRequest;
import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;
import com.dordeno.mobile.platform.util.LogUtil;

import org.json.JSONObject;

public class TemplateCatalogRequest {
    /**
     * TAG is put in front of every log message together with the endpoint path, and all messages
     * use the DordeNoHttpCore log tag.
     */
    private final static String TAG = "e";

    public static Observable<TemplateGroupListResponse> getTemplateGroupList(JSONObject content) {
        // String concatenation calls content.toString(), so a null content logs as the text null
        // instead of throwing.
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/tc/getTemplateGroupListV2->content=" + content);
        try {
            TemplateCatalogApi templateTaskApi = HttpCoreApi.createService(TemplateCatalogApi.class, "api/rest/tc/getTemplateGroupListV2");
            // The catch below covers only failures while building the service, the map or the
            // Observable; network and parse errors arrive later through onError and are not logged
            // here.
            return templateTaskApi.getTemplateGroupListV2(MapRequest.fetchMap("api/rest/tc/getTemplateGroupListV2", content, false)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // Setup failures are logged with the stack trace and then passed to Observable.aH, so callers
            // never get an exception thrown from here.
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/tc/getTemplateGroupListV2->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<SpecificTemplateGroupResponse> getSpecificTemplateGroup(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/tc/getSpecificTemplateGroupV2->content=" + content);
        try {
            TemplateCatalogApi templateTaskApi = HttpCoreApi.createService(TemplateCatalogApi.class, "api/rest/tc/getSpecificTemplateGroupV2");
            // The endpoint string is repeated in the log lines, in createService and in fetchMap,
            // and has to match the @GET path in TemplateCatalogApi when edited.
            return templateTaskApi.getSpecificTemplateGroupV2(MapRequest.fetchMap("api/rest/tc/getSpecificTemplateGroupV2", content, false)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // If the exception has no message the log reads e=null, so the stack trace passed as
            // the last argument is the useful part.
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/tc/getSpecificTemplateGroupV2->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<AudioClassListResponse> getAudioClassList(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/tc/getAudioClassList->content=" + content);
        try {
            TemplateCatalogApi templateTaskApi = HttpCoreApi.createService(TemplateCatalogApi.class, "api/rest/tc/getAudioClassList");
            return templateTaskApi.getAudioClassList(MapRequest.fetchMap("api/rest/tc/getAudioClassList", content, false)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/tc/getAudioClassList->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }

    public static Observable<AudioInfoClassListResponse> getAudioInfoClassList(JSONObject content) {
        LogUtil.d("DordeNoHttpCore", TAG + "->api/rest/tc/getAudioInfoClassList->content=" + content);
        try {
            TemplateCatalogApi templateTaskApi = HttpCoreApi.createService(TemplateCatalogApi.class, "api/rest/tc/getAudioInfoClassList");
            return templateTaskApi.getAudioInfoClassList(MapRequest.fetchMap("api/rest/tc/getAudioInfoClassList", content, false)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            LogUtil.e("DordeNoHttpCore", TAG + "->api/rest/tc/getAudioInfoClassList->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
