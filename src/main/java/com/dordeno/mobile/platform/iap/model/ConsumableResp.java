package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/** The server's check of a consumable order: the purchase as it accepted it (JSON). */
public class ConsumableResp extends BaseResponse {
    public Data data;

    public static class Data {
        public String purchaseJson;
    }
}
