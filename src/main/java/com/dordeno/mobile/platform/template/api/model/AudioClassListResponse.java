package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Answer of api/rest/tc/getAudioClassList: the audio categories of one audio type.
 */
public class AudioClassListResponse extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String audioClassCode;
        public String name;
        public int orderNo;
    }
}
