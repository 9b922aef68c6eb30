/*
 * Static helpers that wrap each ProjectTemplateApi call: each puts its arguments into a
 * JSONObject, builds the service and a request body for the same endpoint path, and returns the
 * call's Observable set to subscribe on the RxJava IO scheduler. Nothing is sent until a caller
 * subscribes, and results arrive on the IO thread unless the caller adds observeOn. Setup failures
 * come back as an error Observable rather than a thrown exception.
 */
package com.dordeno.mobile.platform.template.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import org.json.JSONObject;

public class ProjectTemplateRequest {

    public static Observable<ProjectTemplateCategoryResponse> fetchClassifications(String countryCode, String lang) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a key when put is given a null value, so a null countryCode or lang
            // leaves that field out of the body rather than sending null.
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("lang", lang);
            // The endpoint path is written three times, in the @POST annotation, in createService
            // and in createBody, so changing an endpoint means editing all of them.
            return HttpCoreApi.createService(ProjectTemplateApi.class, "/api/rest/sc/vcc/getTemplateClassificationList")
                    .getTemplateClassificationList(PostRequest.createBody("/api/rest/sc/vcc/getTemplateClassificationList", jsonObject, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // Any exception from building the JSON, the service or the body is caught and passed
            // to Observable.aH, so this method returns instead of throwing.
            return Observable.error(e);
        }
    }

    public static Observable<SpecificProjectTemplateGroupResponse> fetchProjectTemplates(int pageNum, int pageSize,
                                                                                String countryCode, int projectTypeId, String lang) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server keys differ from the parameter names: pageNum is sent as pageNo and
            // projectTypeId as classificationId.
            jsonObject.put("pageNo", pageNum);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("classificationId", projectTypeId);
            jsonObject.put("lang", lang);
            return HttpCoreApi.createService(ProjectTemplateApi.class, "/api/rest/sc/vcc/getProjectTemplateList")
                    .getProjectTemplateList(PostRequest.createBody("/api/rest/sc/vcc/getProjectTemplateList", jsonObject, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * The response is a single template record wrapped in ProjectTemplateItem, using the same item
     * type that the paged list response nests.
     */
    public static Observable<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> fetchProjectTemplateById(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            return HttpCoreApi.createService(ProjectTemplateApi.class, "/api/rest/sc/vcc/getProjectTemplateById")
                    .getProjectTemplateById(PostRequest.createBody("/api/rest/sc/vcc/getProjectTemplateById", jsonObject, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ProjectTemplateItem<ProjectUpdateStatus>> fetchLatestClassificationTabs(String countryCode, String lang,
                                                                                            long clientTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("lang", lang);
            // The clientTime argument is sent under the key serverTime.
            jsonObject.put("serverTime", clientTime);
            return HttpCoreApi.createService(ProjectTemplateApi.class, "/api/rest/sc/vcc/getLatestClassificationTabList")
                    .getLatestClassificationTabList(PostRequest.createBody("/api/rest/sc/vcc/getLatestClassificationTabList",
                            jsonObject, false))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // As in the other helpers, a failure while building the request becomes an error
            // Observable.
            return Observable.error(e);
        }
    }

}
