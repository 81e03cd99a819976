// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): a product's details.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) {
        this.originalJson = jsonSkuDetails;
        try {
            this.json = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
