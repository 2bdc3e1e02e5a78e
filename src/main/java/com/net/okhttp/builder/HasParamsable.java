/*
 * Builders take request parameters either as a whole map or one key at a time, returning the
 * builder.
 */
package com.net.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
	OkHttpRequestBuilder params(Map<String, Object> params);
	OkHttpRequestBuilder addParams(String key, Object val);
}
