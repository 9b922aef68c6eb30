/*
 * The categories sit one level down, under data.list.
 */
package com.dordeno.mobile.platform.template.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The project template categories (classifications) for a country and language. */
public class ProjectTemplateCategoryResponse extends BaseResponse {
    /**
     * Maps the JSON key data onto dataBean; renaming the Java field keeps decoding working,
     * changing this value breaks it.
     */
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public List<Data> list;

        public static class Data {
            public int classificationId;
            public String classificationName;
            public int orderNo;
        }
    }
}
