/*
 * A mutable holder of one request's common values, filled by a CommonParams implementation. Every
 * field starts null, and HttpRequestBase reads the user, device, country and language from it.
 */
package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.httpcore.DomainConfig;

/**
 * The per-request part of a request's common fields: who asks (user, device), from where
 * (country, language) and which domain serves the path.
 */
public class RequestParams {
    /**
     * Boxed so that null can mean no logged-in user; HttpRequestBase then sends no user id unless
     * it was given user info.
     */
    private Long userId;
    private String deviceId;
    private String countryCode;
    private String language;
    private DomainConfig domainConfig;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    /**
     * Sets the value that getDomainConfig returns.
     */
    public void setDomain(DomainConfig domainConfig) {
        this.domainConfig = domainConfig;
    }
}
