package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Answer of api/rest/tc/getSpecificTemplateGroupV2: the templates of the asked groups, one page.
 * eventFromTemplateInfo carries the template's event JSON (its lock code is read from it); templateExtend a
 * plugin's attribute names (read by the plugin stages).
 */
public class SpecificTemplateGroupResponse extends BaseResponse {
    public List<Data> data;
    public int totalCount;

    public static class Data {
        public String templateCode;
        public String groupCode;
        public String model;
        public String title;
        public String icon;
        public String downUrl;
        public int version;
        public int orderNo;
        public long publishTime;
        public String lang;
        public String eventFromTemplateInfo;
        public String templateExtend;
    }
}
