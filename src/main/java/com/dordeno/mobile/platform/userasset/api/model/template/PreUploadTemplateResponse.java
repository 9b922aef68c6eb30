package com.dordeno.mobile.platform.userasset.api.model.template;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** The upload's id (tuid) the finished upload is reported under. */
public class PreUploadTemplateResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public long tuid;
    }
}
