// Stand-in for Google Play Billing (billing is not rebuilt here): a purchase and its JSON.
package com.android.billingclient.api;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Purchase {
    private final JSONObject json;

    Purchase(Map<String, Object> fields) {
        json = new JSONObject(fields);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSku() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Only PURCHASED is defined here; the library's PurchaseState also has PENDING and
     * UNSPECIFIED_STATE.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
