package com.android.vending.billing;

import android.os.Bundle;

/** Google Play's in-app billing service, API 3: the calls the app makes, at the service's codes. */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) = 2;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) = 4;
}
