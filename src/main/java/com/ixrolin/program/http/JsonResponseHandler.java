package com.ixrolin.program.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonResponseHandler extends JsonHttpResponseHandler {

    public void handleFailure() {
        // called by every failure callback; empty by default
    }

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
