package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (API 3), bound as the Play Store would be.
 * It answers unpaid: its purchase screen cancels and nothing is owned, unless a test's own call
 * to setPaid names the SKU. It has no Google key, so its purchases carry no signature.
 */
public class PlayBillingService extends IInAppBillingService.Stub {

    private static PlayBillingService current;

    private final Context context;
    private final Set<String> paid = new HashSet<>();
    private final Map<String, String> owned = new LinkedHashMap<>();

    public PlayBillingService(Context context) {
        this.context = context;
        current = this;
    }

    /** Lets the purchase screen sell the SKU: only a test calls this. */
    public void setPaid(String sku) {
        paid.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 0);
        Intent screen = new Intent(context, PurchaseScreen.class)
                .putExtra("packageName", packageName).putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(owned.size(), "")));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.values().removeIf(data -> data.contains("\"" + purchaseToken + "\"")) ? 0 : 8;
    }

    /** The purchase screen: a paid SKU becomes owned and is answered OK, any other is cancelled. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String sku = getIntent().getStringExtra("sku");
            if (!current.paid.contains(sku)) {
                setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
            } else {
                try {
                    String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", getIntent().getStringExtra("packageName"))
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString()).toString();
                    current.owned.put(sku, data);
                    setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", ""));
                } catch (JSONException e) {
                    setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 6));
                }
            }
            finish();
        }
    }
}
