package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the Facebook SDK: the body of a Graph answer, an object or an array. */
public class GraphResponse {

    private final Object body;

    GraphResponse(Object body) {
        this.body = body;
    }

    public JSONObject getJSONObject() {
        return body instanceof JSONObject ? (JSONObject) body : null;
    }

    public JSONArray getJSONArray() {
        return body instanceof JSONArray ? (JSONArray) body : null;
    }
}
