package com.dordeno.mobile.platform.mcenter.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** The message center's answer to a push token report: the push client it stored. */
public class PushClientResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public long id;
        public String token;
        public int pushType;
    }
}
