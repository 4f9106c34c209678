package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK (a sign-in service that can't be reached here): set-up reads the
 * app's Facebook application id from the manifest's meta-data.
 */
public final class FacebookSdk {

    private static String applicationId;

    public static void sdkInitialize(Context context) {
        try {
            applicationId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.toString());
        }
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
