package com.dordeno.mobile.platform.template.api;

import b.a.m;

import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import f.c.o;

import okhttp3.RequestBody;

/**
 * Each path here is repeated exactly in ProjectTemplateRequest for HttpCoreApi.createService and
 * PostRequest.createBody. Change both places together.
 */
public interface ProjectTemplateApi {

    //分类列表
    @o("/api/rest/sc/vcc/getTemplateClassificationList")
    m<ProjectTemplateCategoryResponse> getTemplateClassificationList(@f.c.a_2 RequestBody body);

    //模板列表
    @o("/api/rest/sc/vcc/getProjectTemplateList")
    m<SpecificProjectTemplateGroupResponse> getProjectTemplateList(@f.c.a_2 RequestBody body);

    //工程模板
    @o("/api/rest/sc/vcc/getProjectTemplateById")
    m<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> getProjectTemplateById(@f.c.a_2 RequestBody body);

    /**
     * Latest classification tabs. The result wraps a ProjectUpdateStatus.
     */
    @o("/api/rest/sc/vcc/getLatestClassificationTabList")
    m<ProjectTemplateItem<ProjectUpdateStatus>> getLatestClassificationTabList(@f.c.a_2 RequestBody body);
}
