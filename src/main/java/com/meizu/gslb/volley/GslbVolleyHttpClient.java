/*
 * Executes a proxied request through Volley's HurlStack machinery and wraps the raw HttpResponse
 * in a GslbVolleyResponse. It builds a GslbHurlStack whose URL rewriter substitutes the proxy's
 * URL, merges two header maps, then performs the wrapped Volley request. No state is kept between
 * calls, so close has nothing to release.
 */
package com.meizu.gslb.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.meizu.gslb.GslbHttpClient;
import com.meizu.gslb.GslbRequestProxy;
import com.meizu.gslb.network.CustomException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Volley implementation of {@link GslbHttpClient} which executes given
 * {@link GslbRequestProxy} to
 * {@link GslbVolleyResponse}.
 */
public class GslbVolleyHttpClient implements GslbHttpClient<GslbVolleyResponse, GslbVolleyRequest> {

    @Override
    public void close() {
        //empty
    }

    @Override
    public GslbVolleyResponse performRequest(GslbRequestProxy<GslbVolleyRequest> proxy)
            throws IOException, CustomException {
        HurlStack hurlStack;
        try {
            final String url = proxy.getUrl();
            final Request mRequest = proxy.getGslbRequest().getVolleyRequest();

            HttpResponse response;

            // The rewriter ignores the Volley request's own URL and always returns the proxy's
            // URL, so the connection goes to whatever address the proxy supplies.
            hurlStack = new GslbHurlStack(new HurlStack.UrlRewriter() {

                @Override
                public String rewriteUrl(String originalUrl) {
                    return url;
                }
            }, mRequest, proxy.isUseNewUrl());
            // Proxy headers go in first and the request's additional headers second, so on a
            // duplicate key the additional header wins; either map may be null and is then
            // skipped.
            Map<String, String> headers = new HashMap<>();

            Map<String, String> requestHeaders = proxy.getHeaders();
            if (requestHeaders != null) {
                headers.putAll(requestHeaders);
            }
            Map<String, String> additionalHeaders = proxy.getGslbRequest()
                    .getAdditionalHeaders();
            if (additionalHeaders != null) {
                headers.putAll(additionalHeaders);
            }

            response = hurlStack.performRequest(mRequest, headers);

            return new GslbVolleyResponse(response);
        } catch (AuthFailureError e) {
            throw new IOException(e);
        }
    }
}
