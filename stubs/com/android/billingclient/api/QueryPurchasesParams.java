// Stand-in for com.android.billingclient.api.QueryPurchasesParams
// (Google Play Billing Library, com.android.billingclient:billing: not served by Maven Central).
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String mProductType;

    private QueryPurchasesParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mProductType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        /**
         * The library throws when no product type is set; this stub keeps null.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mProductType);
        }
    }
}
