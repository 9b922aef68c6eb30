package com.dordeno.mobile.platform.iap.model;

/** Reports VIP subscriptions bought in the store, with their signed orders, for the server to check. */
public class OrderVipPerform {
    public int payType;
    public String countryCode;
    public String token;
    public String extend;
    public GooglePlayOrder[] googlePlayOrderBos;

    public static class GooglePlayOrder {
        public String originalJson;
        public String signature;
        public String appsflyerId;
        public String firebaseId;
        public String currency;
        public String revenue;
        public String advertisingId;
    }
}
