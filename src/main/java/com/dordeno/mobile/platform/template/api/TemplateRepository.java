/*
 * Builds the request parameters for template and audio catalog queries and turns the catalog
 * responses into app models. Each method fills a JSONObject with country code, language and
 * call-specific fields and hands it to TemplateCatalogRequest. For three of the four calls it adds
 * an RxJava map step that converts the response through TemplateEntityMapper. The specific-group
 * call returns the raw response unchanged.
 */
package com.dordeno.mobile.platform.template.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategoryList;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateRepository {

    /**
     * The local argument is the language code and goes out as lang. type is read with getValue and
     * sent as model, so a null type throws a NullPointerException here, which the JSONException
     * catch does not handle.
     */
    public static Observable<List<QETemplatePackage>> fetchTemplatePackages(TemplateGroupType type, String local, String countryCode) {
        JSONObject content = new JSONObject();
        try {
            //--------- 传递国际化语言到 云参数请求中 ----------
            content.put("countryCode", countryCode);
            content.put("lang", local);
            content.put("model", type.getValue());
        } catch (JSONException e) {
            // A failed put is only printed: keys after the failing one are missing, and the
            // request is still sent with the partial object.
            e.printStackTrace();
        }

        return TemplateCatalogRequest.getTemplateGroupList(content).map(new io.reactivex.functions.Function<TemplateGroupListResponse, List<QETemplatePackage>>() {
            @Override
            public List<QETemplatePackage> apply(TemplateGroupListResponse templateNetResponse) throws Exception {
                // The mapper receives the same type used for the model field along with the
                // response, and anything thrown in apply reaches subscribers as onError rather
                // than escaping.
                return TemplateEntityMapper.toTemplatePackages(type, templateNetResponse);
            }
        });
    }

    /**
     * 分页模版数据服务
     *
     * @param countryCode 国家码
     */
    public static Observable<SpecificTemplateGroupResponse> fetchSpecificTemplateGroup(String groupCode,
                                                                              String local,
                                                                              String countryCode) {
        JSONObject content = new JSONObject();
        try {
            content.put("countryCode", countryCode);
            content.put("lang", local);
            // applyTopRule, templateType and templateVersion are fixed values sent on every call;
            // only groupCode, local and countryCode vary with the caller.
            content.put("applyTopRule", true);
            // groupCode is put as a single string under the plural key groupCodes.
            content.put("groupCodes", groupCode);
            content.put("templateType", 1);
            content.put("templateVersion", 327691);
            content.put("pageNum", 1);
            // With pageNum fixed at 1, only the first page is requested, holding at most pageSize
            // entries.
            content.put("applyPagination", true);
            //因为是全量拉取，所以写死 pageSize 1000
            content.put("pageSize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return TemplateCatalogRequest.getSpecificTemplateGroup(content);
    }

    /**
     * 分页音频数据服务
     *
     * @param countryCode 国家码
     */
    public static Observable<TemplateAudioInfoList> fetchAudioInfoList(String classCode, int pageSize,
                                                              int pageNum, int audioTypeModel,
                                                              String local, String countryCode) {
        JSONObject content = new JSONObject();
        try {
            content.put("countryCode", countryCode);
            content.put("lang", local);
            // classCode is sent as audioClassCode, and pageNum and pageSize are passed through
            // unchanged, so paging is left entirely to the caller.
            content.put("audioClassCode", classCode);
            content.put("audioTypeModel", audioTypeModel);
            content.put("pageNum", pageNum);
            content.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return TemplateCatalogRequest.getAudioInfoClassList(content).map(new io.reactivex.functions.Function<AudioInfoClassListResponse, TemplateAudioInfoList>() {
            @Override
            public TemplateAudioInfoList apply(AudioInfoClassListResponse audioInfoClassListResponse) {
                // Unlike fetchSpecificTemplateGroup, the caller gets the mapped
                // TemplateAudioInfoList, not the raw response.
                return TemplateEntityMapper.toAudioInfoList(audioInfoClassListResponse);
            }
        });
    }

    /**
     * 享有的音频分类数据服务
     *
     * @param countryCode 国家码
     */
    public static Observable<TemplateAudioCategoryList> fetchAudioCategoryList(int audioTypeModel,
                                                                      String local, String countryCode) {
        JSONObject content = new JSONObject();
        try {
            content.put("countryCode", countryCode);
            content.put("lang", local);
            // The category list takes no paging fields; audioTypeModel is the only filter besides
            // country and language.
            content.put("audioTypeModel", audioTypeModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return TemplateCatalogRequest.getAudioClassList(content).map(new io.reactivex.functions.Function<AudioClassListResponse, TemplateAudioCategoryList>() {
            @Override
            public TemplateAudioCategoryList apply(AudioClassListResponse audioClassListResponse) {
                return TemplateEntityMapper.toAudioCategoryList(audioClassListResponse);
            }
        });
    }
}
