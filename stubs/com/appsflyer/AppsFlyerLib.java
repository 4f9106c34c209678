package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AppsFlyer's tracking (an ad-tracking service; no served version has these old
 * static calls): each event is logged with its value and the user id and currency set before it.
 */
public class AppsFlyerLib {

    private static String appUserId;
    private static String currencyCode;

    public static void setAppUserId(String id) {
        appUserId = id;
    }

    public static void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.i("AppsFlyer", eventName + "=" + eventValue + " user=" + appUserId + " currency=" + currencyCode);
    }
}
