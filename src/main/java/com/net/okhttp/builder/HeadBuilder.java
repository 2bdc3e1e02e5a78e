/*
 * Builds a HEAD request from the fields inherited from GetBuilder, passing null for the first two
 * arguments.
 */
package com.net.okhttp.builder;

import com.net.okhttp.request.OtherRequest;
import com.net.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
