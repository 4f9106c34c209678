package org.go3k.utilities;

import android.app.Activity;

/** Stand-in for the engine's web view utility: keeps the activity that it shows pages in. */
public class ZYWebView {

    static Activity activity;

    public static void setActivity(Activity activity) {
        ZYWebView.activity = activity;
    }
}
