package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Facebook SDK: routes the Facebook app's answers, which come back as activity
 * results, to the callback registered for their request code. An "error" extra calls onError, a
 * result other than OK onCancel, and an OK result onSuccess with what is read from the answer.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private interface Answer {
        void deliver(int resultCode, Intent data);
    }

    private final Map<Integer, Answer> answers = new HashMap<>();

    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback,
                                  Function<Intent, RESULT> result) {
        answers.put(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(result.apply(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer answer = answers.get(requestCode);
        if (answer != null) {
            answer.deliver(resultCode, data);
        }
        return answer != null;
    }
}
