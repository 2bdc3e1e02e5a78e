/*
 * Builds a request with any HTTP method. Parameters always go into the query string, and headers
 * and body are set directly.
 */
package com.net.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A request of any method, with the given body or none. */
public class OtherRequest {
    private final Request.Builder builder = new Request.Builder();
    private final int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, Object> params, Map<String, String> headers, int id) {
        this.id = id;
        // The address must be a full URL, or HttpUrl.get throws.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // OkHttp checks the method against the body: a POST or PUT needs one, and a GET must have
        // none.
        builder.url(urlBuilder.build()).tag(tag).method(method, requestBody);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces an earlier value of the same name.
                builder.header(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * May be called more than once; each call makes a new Request from the same builder.
     */
    public RequestCall build() {
        return new RequestCall(builder.build(), id);
    }
}
