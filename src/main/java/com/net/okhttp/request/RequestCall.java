/*
 * Runs a built Request on the shared client and walks a Callback through its steps. Every outcome
 * posts exactly one onResponse or onError, followed by onAfter.
 */
package com.net.okhttp.request;

import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request. onBefore is called at once on the caller's thread; the reply is parsed on the
 * network thread, and onResponse (also with a null result) or onError, then onAfter, reach the
 * main thread. A failed call, an error status or a parse exception goes to onError.
 */
public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public void execute(final Callback callback) {
        // Runs synchronously before the call is queued, so onBefore always comes before any other
        // step.
        callback.onBefore(request, id);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as no connection or a timeout arrive here on a background
                // thread.
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200 to 299 becomes an error. For example, a 404 reply gives
                    // an IOException with the message "HTTP 404".
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Parsing happens here, before the finally block closes the response, so the
                    // callback can still read the body.
                    final Object result = callback.parseNetworkResponse(response, id);
                    // Only the parsed result crosses to the main thread, never the response.
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    // Closes the response on every path, including errors and parse failures.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts to the main thread, so onError and onAfter both run where views can be touched.
     */
    private void deliverError(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
