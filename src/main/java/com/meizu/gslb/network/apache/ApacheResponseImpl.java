/*
 * Wraps the Apache response of a form POST, so callers read the status code through the GSLB
 * interface and the full response, entity included, through getRealResponse.
 */
package com.meizu.gslb.network.apache;

import com.meizu.gslb.GslbResponse;

import org.apache.http.HttpResponse;

/**
 * The Apache {@link HttpResponse} of an {@link ApacheRequestImpl}.
 */
public class ApacheResponseImpl implements GslbResponse {

    private final HttpResponse mResponse;

    ApacheResponseImpl(HttpResponse response) {
        mResponse = response;
    }

    @Override
    public int getResponseCode() {
        return mResponse.getStatusLine().getStatusCode();
    }

    public HttpResponse getRealResponse() {
        return mResponse;
    }
}
