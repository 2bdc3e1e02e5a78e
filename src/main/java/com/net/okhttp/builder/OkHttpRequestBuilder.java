/*
 * Shared state of the request builders. Calls chain through the self type T, and build turns the
 * collected address, parameters and id into a RequestCall.
 */
package com.net.okhttp.builder;

import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, Object> params;
    /**
     * Passed unchanged to every callback step, so one callback can tell several calls apart. It
     * stays 0 when not set.
     */
    protected int id;

    /** Sets the address to the server address followed by path. */
    public T setPath(String path) {
        // The path is simply appended, so the server address and the paths must agree on the
        // separating slash.
        url = OkHttpUtils.getServerUrl() + path;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T params(Map<String, Object> params) {
        // Keeps the caller's map itself, so a later addParams writes into that map.
        this.params = params;
        return (T) this;
    }

    public T addParams(String key, Object val) {
        if (params == null) {
            // LinkedHashMap keeps parameters in the order they were added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
