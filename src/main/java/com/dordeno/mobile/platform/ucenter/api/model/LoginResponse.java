package com.dordeno.mobile.platform.ucenter.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Answer of login and token refresh: the session (uid, token) and, on a zone mismatch, the zone.
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public Long uid;
        public String token;
        public String zone;
    }
}
