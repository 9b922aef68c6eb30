package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The server's check of VIP orders: each order's state and end time. */
public class VipPerformResp extends BaseResponse {
    public Data data;

    public static class Data {
        public List<VipInfo> list;
    }

    public static class VipInfo {
        public String orderId;
        public String originalOrderId;
        public String productId;
        public int orderStatus;
        public boolean autoRenewStatus;
        public long endTime;
    }
}
