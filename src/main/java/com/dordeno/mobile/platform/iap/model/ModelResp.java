package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The paid models (templates) the user owns, by link key. */
public class ModelResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String linkKey;
        public int type;
    }
}
