/*
 * Declares the Retrofit GET endpoints for the template catalog: template group lists, a specific
 * template group, audio classes and the audio items in a class. Parameters go in as a map that
 * Retrofit turns into URL query parameters, and each call returns an RxJava Observable of the
 * parsed response.
 */
package com.dordeno.mobile.platform.template.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;

import retrofit2.http.QueryMap;

import java.util.Map;

public interface TemplateCatalogApi {

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path.
     */
    @retrofit2.http.GET("api/rest/tc/getTemplateGroupListV2")
    Observable<TemplateGroupListResponse> getTemplateGroupListV2(@QueryMap Map<String, Object> params);

    @retrofit2.http.GET("api/rest/tc/getSpecificTemplateGroupV2")
    Observable<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2(@QueryMap Map<String, Object> params);

    @retrofit2.http.GET("api/rest/tc/getAudioClassList")
    Observable<AudioClassListResponse> getAudioClassList(@QueryMap Map<String, Object> params);

    @retrofit2.http.GET("api/rest/tc/getAudioInfoClassList")
    Observable<AudioInfoClassListResponse> getAudioInfoClassList(@QueryMap Map<String, Object> params);
}
