/*
 * Read-only to its users: the fields are private with getters only, and only the Builder writes
 * them. The Builder's constructor takes the four required values, and its chained methods add the
 * optional ones.
 */
package com.dordeno.mobile.platform.ucenter.api;

/**
 * What a login sends: the third-party account (type, id, token) and the country it logs in from;
 * product, zone and domain are optional. Built with Builder.
 */
public class LoginRequestParams {

    /** Third-party account types with the number the account system knows them by. */
    public enum AccountType {
        /**
         * The constant's value is what UserCenterApi.login sends as accountType; for example,
         * GOOGLE goes out as 28.
         */
        WEIBO(1), QQ(10), WECHAT_FRIEND(20), FACEBOOK(25), GOOGLE(28), INSTAGRAM(31);

        public final int value;

        AccountType(int value) {
            this.value = value;
        }
    }

    private AccountType snsType;
    private String accountId;
    private String accessToken;
    private String countryCode;
    private String productId;
    private String zoneCode;
    private String zone;
    private String domain;

    /**
     * Private, so instances come only from Builder.
     */
    private LoginRequestParams() {
    }

    public AccountType getSnsType() {
        return snsType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public String getZone() {
        return zone;
    }

    public String getDomain() {
        return domain;
    }

    public static class Builder {
        /**
         * The one instance this builder fills. build returns this same object every time, so a
         * setter called after build also changes the object already returned.
         */
        private final LoginRequestParams params = new LoginRequestParams();

        /**
         * No argument is checked here; a null snsType only surfaces later, when login reads its
         * value.
         */
        public Builder(AccountType snsType, String accountId, String accessToken, String countryCode) {
            params.snsType = snsType;
            params.accountId = accountId;
            params.accessToken = accessToken;
            params.countryCode = countryCode;
        }

        public Builder productId(String productId) {
            params.productId = productId;
            return this;
        }

        /**
         * Sets zoneCode and zone together, but login sends only zoneCode.
         */
        public Builder zone(String zoneCode, String zone) {
            params.zoneCode = zoneCode;
            params.zone = zone;
            return this;
        }

        public Builder domain(String domain) {
            params.domain = domain;
            return this;
        }

        public LoginRequestParams build() {
            return params;
        }
    }
}
