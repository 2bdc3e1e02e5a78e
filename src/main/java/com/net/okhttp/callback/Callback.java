/*
 * Defines the steps RequestCall drives for one request. Subclasses turn the reply into T and
 * receive the outcome.
 */
package com.net.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Steps of one request: onBefore on the calling (main) thread, parseNetworkResponse on the network
 * thread, then onResponse or onError and last onAfter on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Optional hooks that do nothing unless overridden.
     */
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * Runs off the main thread while the response is still open. Any exception it throws is
     * delivered to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
