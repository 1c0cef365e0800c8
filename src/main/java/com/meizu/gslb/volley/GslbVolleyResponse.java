/*
 * Wraps an Apache HttpResponse for the Gslb layer, caching its status code at construction.
 */
package com.meizu.gslb.volley;

import com.meizu.gslb.GslbResponse;

import org.apache.http.HttpResponse;

/**
 * Volley implementation of {@link GslbResponse} which encapsulates
 * {@link HttpResponse}.
 */
public class GslbVolleyResponse implements GslbResponse {

    private HttpResponse mHttpResponse;
    private int mResponseCode;

    public GslbVolleyResponse(HttpResponse response) {
        mHttpResponse = response;
        // Read once here, so the response must be non-null with a status line or construction
        // throws.
        mResponseCode = response.getStatusLine().getStatusCode();
    }

    @Override
    public int getResponseCode() {
        return mResponseCode;
    }

    public HttpResponse getHttpResponse() {
        return mHttpResponse;
    }
}
