package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Answer of api/rest/tc/getTemplateGroupListV2: the template groups (packages) of one model for a
 * country and language, in the server's order. TemplateEntityMapper turns them into
 * QETemplatePackage rows, whose columns these fields name.
 */
public class TemplateGroupListResponse extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String groupCode;
        public String title;
        public String intro;
        public String icon;
        public String banner;
        public String lang;
        public String model;
        public int orderNo;
        public int newcount;
        public int size;
        public long publishTime;
        public long expiretime;
        public String extend;
        public String event;
        public int showEditFlag;
        public int flagForGroup;
    }
}
