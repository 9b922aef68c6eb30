// Stand-in for Google Play Billing Library 3.x `com.android.billingclient.api.BillingFlowParams`: the SKU to buy
// and, for a subscription change, the old SKU, its purchase token and the proration mode.
package com.android.billingclient.api;

/**
 * Stores the old SKU, its token and the proration mode, but unlike Play Billing it has no getters
 * for them; only getSku reads back.
 */
public final class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;
    private int replaceSkusProrationMode;

    private BillingFlowParams() {
    }

    public String getSku() {
        return skuDetails == null ? null : skuDetails.getSku();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String oldSku;
        private String oldSkuPurchaseToken;
        private int replaceSkusProrationMode;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            this.oldSku = oldSku;
            this.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            this.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetails = skuDetails;
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = oldSkuPurchaseToken;
            params.replaceSkusProrationMode = replaceSkusProrationMode;
            return params;
        }
    }
}
