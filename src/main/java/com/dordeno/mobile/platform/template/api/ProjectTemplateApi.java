/*
 * Declares the Retrofit POST endpoints for project templates: classification list, paged template
 * list, a single template by id and the latest classification tabs. Each call takes a prebuilt
 * RequestBody and returns an RxJava Observable of the parsed response, and ProjectTemplateRequest
 * builds the bodies and services.
 */
package com.dordeno.mobile.platform.template.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import retrofit2.http.POST;

import okhttp3.RequestBody;

public interface ProjectTemplateApi {

    //分类列表
    @POST("/api/rest/sc/vcc/getTemplateClassificationList")
    Observable<ProjectTemplateCategoryResponse> getTemplateClassificationList(@retrofit2.http.Body RequestBody body);

    //模板列表
    @POST("/api/rest/sc/vcc/getProjectTemplateList")
    Observable<SpecificProjectTemplateGroupResponse> getProjectTemplateList(@retrofit2.http.Body RequestBody body);

    //工程模板
    @POST("/api/rest/sc/vcc/getProjectTemplateById")
    Observable<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> getProjectTemplateById(@retrofit2.http.Body RequestBody body);

    @POST("/api/rest/sc/vcc/getLatestClassificationTabList")
    Observable<ProjectTemplateItem<ProjectUpdateStatus>> getLatestClassificationTabList(@retrofit2.http.Body RequestBody body);
}
