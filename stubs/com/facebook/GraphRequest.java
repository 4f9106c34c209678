package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph API requests. Facebook's servers can't be reached here:
 * the Graph data is what put() stored under each path (a user id for a profile,
 * "{id}/apprequests" for the user's app requests), and "me" is the token's user. The answer
 * comes on the main thread.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, Object> graph = new HashMap<>();

    private final String path;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.path = graphPath.replaceFirst("^me\\b", accessToken.getUserId());
        this.callback = callback;
    }

    /** Stores the Graph data that a later request for the path reads. */
    public static void put(String path, Object body) {
        graph.put(path, body);
    }

    public void executeAsync() {
        final Object body = graph.get(path);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(body)));
    }
}
