// Stand-in for com.android.billingclient.api.Purchase
// (Google Play Billing Library, com.android.billingclient:billing: not served by Maven Central).
// As in the library, a purchase is read from the JSON the store signed; the stand-in store makes none itself
// (see BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken", mParsedJson.optString("token", null));
    }

    /** The store's JSON says 4 for a pending purchase and 0 for a completed one. */
    public int getPurchaseState() {
        return mParsedJson.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mParsedJson.optBoolean("acknowledged", true);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = mParsedJson.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++)
                products.add(ids.optString(i));
        } else if (mParsedJson.has("productId")) {
            products.add(mParsedJson.optString("productId"));
        }
        return products;
    }
}
