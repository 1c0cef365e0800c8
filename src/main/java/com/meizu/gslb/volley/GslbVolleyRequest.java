/*
 * Adapts a Volley Request for the Gslb layer by holding it alongside extra headers, exposing its
 * URL and forwarding configuration when the wrapped request supplies one.
 */
package com.meizu.gslb.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;
import com.meizu.gslb.GslbRequest;

import java.util.Map;

/**
 * Volley implementation of {@link GslbRequest} which wraps normal volley
 * requests.
 */
public class GslbVolleyRequest implements GslbConfigurable, GslbRequest {

    private Request mRequest;

    /**
     * May be null; the HTTP client skips it when merging headers.
     */
    private Map<String, String> mAdditionalHeaders;

    protected GslbVolleyRequest(Request<?> request, Map<String, String> headers)
            throws AuthFailureError {
        mRequest = request;
        mAdditionalHeaders = headers;
    }

    public Request getVolleyRequest() {
        return mRequest;
    }

    @Override
    public String getUrl() {
        return mRequest.getUrl();
    }

    public Map<String, String> getAdditionalHeaders() {
        return mAdditionalHeaders;
    }

    @Override
    public GslbConfiguration getConfiguration() {
        // Configuration comes from the wrapped request only if it implements GslbConfigurable;
        // otherwise null is returned.
        if (mRequest instanceof GslbConfigurable) {
            return ((GslbConfigurable) mRequest).getConfiguration();
        }
        return null;
    }
}
