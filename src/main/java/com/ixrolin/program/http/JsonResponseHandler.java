/*
 * Adapts the async-http JSON handler so subclasses override simple hooks instead of the library
 * callbacks. All three onFailure overloads take one path that drops the status, headers, body and
 * exception, then calls nine no-argument hooks in a fixed order. A JSONObject success runs four
 * hooks in order with the same arguments.
 */
package com.ixrolin.program.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseHandler extends JsonHttpResponseHandler {

    /**
     * Every hook fires for each failure, so a subclass that overrides two of them gets both run
     * for one failed request, in the order listed.
     */
    public void handleFailure() {
        // called by every failure callback; runs the failure hooks below, each empty by default
        onFailure();
        onNetworkError();
        onNetworkFailure();
        onRequestFailed();
        onRequestFail();
        onRequestFailure();
        onNoNetwork();
        onConnectFailure();
        onError();
    }

    public void onFailure() {}
    public void onNetworkError() {}
    public void onNetworkFailure() {}
    public void onRequestFailed() {}
    public void onRequestFail() {}
    public void onRequestFailure() {}
    public void onNoNetwork() {}
    public void onConnectFailure() {}
    public void onError() {}

    // runs the success hooks below, each empty by default
    @Override
    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
        // Only the JSONObject success overload is overridden here, so other response shapes do not
        // reach these hooks.
        onJsonSuccess(statusCode, headers, response);
        onJsonResponse(statusCode, headers, response);
        onRequestSuccess(statusCode, headers, response);
        onResponse(statusCode, headers, response);
    }

    public void onJsonSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {}
    public void onJsonResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {}
    public void onRequestSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {}
    public void onResponse(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {}

    /**
     * Covers failures whose body arrives as plain text.
     */
    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
        handleFailure();
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray response) {
        handleFailure();
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
        handleFailure();
    }
}
