package com.solrarix.op.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase: the purchase data as Google Play signed it, and its signature. */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String token;

    Purchase(String originalJson, String signature) throws JSONException {
        JSONObject data = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.orderId = data.optString("orderId");
        this.sku = data.getString("productId");
        this.token = data.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    String getToken() {
        return token;
    }

    /** The purchase data exactly as Google Play signed it. */
    @Override
    public String toString() {
        return originalJson;
    }
}
