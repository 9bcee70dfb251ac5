// Stand-in for com.android.billingclient.api.AcknowledgePurchaseParams
// (Google Play Billing Library, com.android.billingclient:billing: not served by Maven Central).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    final String mPurchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Builds even with no token set, unlike the Play Billing Library, which throws.
            return new AcknowledgePurchaseParams(mPurchaseToken);
        }
    }
}
