/*
 * Wraps the in-app billing service in asynchronous jobs whose outcomes reach listeners as
 * IabResult values. startSetup must finish first: it binds the service and stores its interface in
 * a field that the purchase, inventory and consume calls all read, and that a disconnect clears. A
 * purchase spans two calls: launchPurchaseFlow stores the request code and listener, and
 * handleActivityResult, fed the host activity's result, reports to that listener once. Purchase
 * data from the flow or from the owned list reaches a listener only after verify accepts its
 * signature, and inventory and consume work runs on a new thread that posts its listener call
 * through mainHandler.
 */
package com.solrarix.op.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): set-up, the purchase flow, the owned
 * purchases and their consumption. Every purchase's signature is checked against the app's
 * Base64-encoded RSA public key, and a purchase that the key does not verify is refused.
 * Listeners are called on the main thread.
 */
public class IabHelper {

    /**
     * Non-negative codes are values the billing service itself returns; the negative ones mark
     * failures detected on the app's side, and both kinds travel in the same IabResult field.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * Every service call passes version 3 and the "inapp" type, so only one-time items are set up,
     * bought, listed or consumed.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context is kept rather than the caller's, so the helper does not hold an
     * activity alive; binding and the package name both go through it.
     */
    private final Context context;
    private final String signatureBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts true and gates only logDebug; the warnings in verify are logged whatever it holds.
     */
    private boolean debugLog = true;
    /**
     * Null until onServiceConnected runs and set back to null on disconnect; the purchase,
     * inventory and consume calls need a setup that has already reported success.
     */
    private IInAppBillingService service;
    /**
     * Together with purchaseListener this is the pending-purchase state: both are set just before
     * the purchase screen starts, and a null listener means nothing is pending.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /** Binds Google Play's billing service and asks whether it supports in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // One result object serves both a refused bind and a binder that yields no interface.
        final IabResult unavailable = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device.");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(unavailable);
                    return;
                }
                try {
                    // Zero reports success; any other code is passed on as the result's response,
                    // so isSuccess is false and the message says v3 is unsupported.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("Billing support response: " + response);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "In-app billing v3 not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is dropped; the binding stays, and nothing here reruns setup.
                service = null;
            }
        };
        // setPackage makes the intent explicit to the Play Store package, which Android 5.0 and
        // later require for binding a service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // A false return means no connection will ever arrive, so the listener is told at once; on
        // true it hears back through onServiceConnected.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(unavailable);
        }
    }

    /** Starts Google Play's purchase screen; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            // Bundle.getInt gives 0 for a missing key, so a bundle without RESPONSE_CODE is read
            // as OK.
            int response = buy.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts, because handleActivityResult can match the result
            // only against these values.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Dropping the listener keeps a later result with the same request code from being
            // claimed for a purchase that never started.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Claims the result of the purchase flow (its request code only) and tells the purchase
     * listener the outcome. Returns false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With no purchase ever launched the stored code is 0 and the listener null, so every
        // result is left to the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any report, so each purchase is reported at most once, even if the
        // listener starts another purchase.
        purchaseListener = null;
        // No data counts as a cancel (1); data lacking RESPONSE_CODE counts as OK (0).
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
                : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // A non-OK result code turns an OK response into a cancel, while a non-zero code from the
        // data is kept: RESULT_CANCELED with RESPONSE_CODE 1 gives response 1 and "Purchase not
        // completed."
        if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
            return true;
        }
        // Data is non-null here, because null data was already turned into code 1 and reported
        // above.
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Missing data or a signature that verify rejects, an empty one included, gives -1003 and
        // no Purchase object.
        if (purchaseData == null || !verify(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."),
                    new Purchase(purchaseData, signature));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** Reads the owned purchases off the main thread; each must verify. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Each call gets its own thread; the Inventory is filled there and reaches the listener
        // only through the post, after the query has returned.
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = queryPurchases(inventory);
            mainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    /**
     * Pages through the owned purchases until the continuation token is null or empty. The first
     * failure ends the query with its code, but purchases added before it stay in the inventory,
     * which the listener still receives.
     */
    private IabResult queryPurchases(Inventory inventory) {
        String continuationToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory.");
                }
                List<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Data and signatures are paired by index; one unverified item fails the whole
                // query, so with two owned items and the second unsigned the result is -1003 and
                // only the first is in the inventory.
                for (int i = 0; i < purchaseData.size(); i++) {
                    if (!verify(purchaseData.get(i), signatures.get(i))) {
                        return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                    }
                    inventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Consumes the purchase off the main thread, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            IabResult result;
            try {
                // The token comes from the purchase data's purchaseToken field.
                int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
            }
            // result is assigned in two branches, so a final copy is taken for the lambda to
            // capture.
            final IabResult consumed = result;
            mainHandler.post(() -> listener.onConsumeFinished(purchase, consumed));
        }).start();
    }

    /** True when the signature is the key's SHA1withRSA signature of the purchase data. */
    boolean verify(String purchaseData, String signature) {
        // An empty key or signature refuses before any cryptography runs, so unsigned purchases
        // are never accepted.
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase refused: no key or no signature to verify it with.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded as an X.509 SubjectPublicKeyInfo, and a fresh verifier is built
            // on each call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase refused: " + e);
            return false;
        }
    }
}
