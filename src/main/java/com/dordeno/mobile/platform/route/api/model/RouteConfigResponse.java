package com.dordeno.mobile.platform.route.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The route server's answer: the client's country and zone, and each zone's domains (a name such
 * as "medi", "ub" or "web" to its base URL).
 */
public class RouteConfigResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String country;
        public String zone;
        public List<Zones> zones;
    }

    public static class Zones {
        public String zone;
        public List<Domain> domainList;
    }

    public static class Domain {
        public String domain;
        public String url;
    }
}
