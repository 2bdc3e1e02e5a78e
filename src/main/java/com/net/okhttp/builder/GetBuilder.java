/*
 * Builds a GET request by turning every parameter into a query pair on the address set by setPath.
 */
package com.net.okhttp.builder;

import com.net.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {
    @Override
    public RequestCall build() {
        // setPath must run first so that url is a full address. HttpUrl.get rejects anything else.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Pairs follow the map's order. A null value is sent as the text "null".
                urlBuilder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new RequestCall(new Request.Builder().url(urlBuilder.build()).tag(tag).build(), id);
    }
}
