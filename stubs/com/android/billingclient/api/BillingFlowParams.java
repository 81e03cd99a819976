// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here).
package com.android.billingclient.api;

public final class BillingFlowParams {

    private SkuDetails skuDetails;
    private String obfuscatedAccountId;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
