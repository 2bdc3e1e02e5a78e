/*
 * Builds a POST request whose body is an encoded form made from the parameters.
 */
package com.net.okhttp.builder;

import com.net.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A form POST; an array value is sent as repeated "key[]" fields. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Only Object arrays are split. For example, ids = {3, 5} sends ids[]=3 and
                // ids[]=5.
                if (e.getValue() instanceof Object[]) {
                    for (Object v : (Object[]) e.getValue()) {
                        form.add(e.getKey() + "[]", String.valueOf(v));
                    }
                } else {
                    // A null value is sent as the text "null".
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // Parameters go only in the body; url is used exactly as setPath left it.
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(form.build()).build(), id);
    }
}
