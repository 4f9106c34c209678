package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog: starts the Facebook app's ACTION for result with
 * the link content. Only link content can be shown, and only once the SDK is set up.
 */
public class ShareDialog {

    public static final String ACTION = "com.facebook.sdk.SHARE";
    static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class && FacebookSdk.getApplicationId() != null;
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION)
                .putExtra("title", content.title)
                .putExtra("description", content.description)
                .putExtra("url", content.url)
                .putExtra("image", content.imageUrl), REQUEST_CODE);
    }
}
