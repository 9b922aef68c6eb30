package com.dordeno.mobile.platform.iap.model;

import java.util.List;

/** Reports a bought consumable (templates) with its signed store order for the server to check. */
public class ConsumableReq {
    public int payType;
    public String appsflyerId;
    public String countryCode;
    public String token;
    public String idfa;
    public List<String> commodityCodeList;
    public GooglePlayOrder googlePlayOrderBos;

    public static class GooglePlayOrder {
        public String originalJson;
        public String signature;
        public String currency;
        public String revenue;
    }
}
