package com.dordeno.mobile.platform.route.country;

/**
 * 单国单域名的配置
 */
public class CountryInfo {

    /**
     * 国家代码
     */
    public String countryCode;

    /**
     * 域名
     */
    public String domain;

    /**
     * 备用域名
     */
    public String backupDomain;
}
