package com.dordeno.mobile.platform.template.api.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** A page of the project templates of a category. */
public class SpecificProjectTemplateGroupResponse extends BaseResponse {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public int totalCount;
        public List<Data> list;

        /** One project template: its ids, author, feed cover and parameters, pro flag (1 paid), minimum app version, event and extend. */
        public static class Data implements Serializable {
            public int id;
            public String projectId;
            public String vvcCreateId;
            public String title;
            public String description;
            public String author;
            public String authorUrl;
            public String feedUrl;
            public String feedParameters;
            public int isPro;
            public int appMinVersion;
            public String event;
            public String extend;
        }
    }
}
