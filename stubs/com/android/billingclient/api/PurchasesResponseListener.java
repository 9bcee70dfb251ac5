// Stand-in for com.android.billingclient.api.PurchasesResponseListener
// (Google Play Billing Library, com.android.billingclient:billing: not served by Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
