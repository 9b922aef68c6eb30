package com.dordeno.mobile.platform.template.api;

import b.a.m;

import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;

import f.c.u;

import java.util.Map;

/**
 * Template catalog queries whose parameters are a map built by MapRequest.fetchMap. These paths
 * have no leading slash, and TemplateCatalogRequest repeats each one character for character.
 */
public interface TemplateCatalogApi {

    @f.c.f_2("api/rest/tc/getTemplateGroupListV2")
    m<TemplateGroupListResponse> getTemplateGroupListV2(@u Map<String, Object> params);

    @f.c.f_2("api/rest/tc/getSpecificTemplateGroupV2")
    m<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2(@u Map<String, Object> params);

    @f.c.f_2("api/rest/tc/getAudioClassList")
    m<AudioClassListResponse> getAudioClassList(@u Map<String, Object> params);

    @f.c.f_2("api/rest/tc/getAudioInfoClassList")
    m<AudioInfoClassListResponse> getAudioInfoClassList(@u Map<String, Object> params);
}
