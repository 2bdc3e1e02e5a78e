/*
 * Turns a response body into a JSONObject and reports request errors by printing the stack trace.
 */
package com.net.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback extends Callback<JSONObject> {
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws IOException {
        JSONObject jsonObject = null;
        String string = null;
        // A body that is not valid JSON yields an empty JSONObject instead of an error. An
        // IOException from reading the body still propagates.
        try {
            string = response.body().string();
            jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
