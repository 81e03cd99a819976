// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): what the missing
// Play Store would hold. Only tests call it: a purchase exists only when a test puts it here.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {

    private static final Map<String, Purchase> prepared = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private PlayStoreStandIn() {
    }

    public static synchronized void prepare(Purchase purchase) {
        prepared.put(purchase.getSkus().get(0), purchase);
    }

    public static synchronized void own(Purchase purchase) {
        owned.add(purchase);
    }

    public static synchronized void clear() {
        prepared.clear();
        owned.clear();
    }

    static synchronized Purchase takePrepared(String sku) {
        return prepared.remove(sku);
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }
}
