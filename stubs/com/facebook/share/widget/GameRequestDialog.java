package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook SDK's game request dialog: starts the Facebook app's ACTION for
 * result with the message; the app answers OK with the "request" id, cancels, or sets "error".
 */
public class GameRequestDialog {

    public static final String ACTION = "com.facebook.sdk.GAME_REQUEST";
    static final int REQUEST_CODE = 0xFB03;

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Result(data.getStringExtra("request")));
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(ACTION).putExtra("message", content.message), REQUEST_CODE);
    }
}
