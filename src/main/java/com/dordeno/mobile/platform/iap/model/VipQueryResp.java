package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The user's VIP entitlements as the server keeps them. */
public class VipQueryResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String productId;
        public String orderId;
        public boolean valid;
        public long endTime;
    }
}
