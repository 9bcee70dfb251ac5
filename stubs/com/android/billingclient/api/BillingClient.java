// Stand-in for com.android.billingclient.api.BillingClient
// (Google Play Billing Library, com.android.billingclient:billing: not served by Maven Central).
// It connects at once and answers unpaid: no product is for sale, no purchase is owned and a billing flow is
// refused. Only a test's own call to setPurchasesForTest gives it purchases to report. Answers come on the main
// looper, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static List<Purchase> sTestPurchases = Collections.emptyList();

    /** Test hook: the purchases that queryPurchasesAsync reports from now on (none unless a test sets them). */
    public static synchronized void setPurchasesForTest(List<Purchase> purchases) {
        sTestPurchases = new ArrayList<>(purchases);
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(sTestPurchases);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams pendingPurchasesParams) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // This always answers OK on the next main looper turn; the library binds to the Play Store
        // and may fail or disconnect, which never happens here.
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = ownedPurchases();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Nothing is for sale here: every product asked for is unknown to this store.
        mMainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(new ArrayList<>())));
    }

    /**
     * This is always refused and no purchase screen opens, unlike in the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "No billing service on this device.");
        if (mPurchasesUpdatedListener != null)
            mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.mPurchaseToken))
                responseCode = BillingResponseCode.OK;
        }
        BillingResult result = new BillingResult(responseCode, "");
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
