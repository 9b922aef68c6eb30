// Stand-in for Google Play Billing Library 3.x `com.android.billingclient.api.BillingResult`: a response code.
package com.android.billingclient.api;

/**
 * Holds only a response code; Play Billing's debug message is absent here.
 */
public final class BillingResult {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int responseCode;

        private Builder() {
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }
}
