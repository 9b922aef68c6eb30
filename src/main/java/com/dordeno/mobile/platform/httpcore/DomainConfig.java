/*
 * Holds the base URL for HTTP calls, given either as a string (null or empty is rejected) or as an
 * environment number looked up in a fixed table.
 */
package com.dordeno.mobile.platform.httpcore;

import android.text.TextUtils;

public class DomainConfig {

    private String domain;

    public DomainConfig(String domain) {
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("domain cant be null");
        }
        this.domain = domain;
    }

    /**
     * An env outside 0 to 4 reaches the default branch and leaves domain null; this constructor
     * does not reject that, unlike the string one.
     */
    public DomainConfig(int env) {
        domain = getDomainForEnv(env);
    }

    public String getDomain() {
        return domain;
    }

    /**
     * @param env 环境
     * @return 环境Url
     */
    private String getDomainForEnv(int env) {
        switch (env) {
            case 0:
                return "https://203.0.113.10/mock/149/";
            case 1:
                return "https://svc-qa.host-b.example";
            case 2:
                return "https://svc-qa.host-a.example";
            case 3:
                return "https://svc-pre.host-a.example";
            case 4:
                return "http://svc-qa-sg.host-a.example";
            default:
                break;
        }
        return null;
    }

}
