package com.meizu.gslb;

import java.util.Map;

/**
 * A request together with the url GSLB resolved for it. When the host was replaced by an address,
 * {@link #isUseNewUrl()} is true and {@link #getHeaders()} names the original host.
 */
public class GslbRequestProxy<R extends GslbRequest> {

    private final R mRequest;
    private final String mUrl;
    private final boolean mUseNewUrl;
    private final Map<String, String> mHeaders;

    public GslbRequestProxy(R request, String url, boolean useNewUrl, Map<String, String> headers) {
        mRequest = request;
        mUrl = url;
        mUseNewUrl = useNewUrl;
        mHeaders = headers;
    }

    public R getGslbRequest() {
        return mRequest;
    }

    /**
     * The url to connect to: the resolved one, or the request's own url when nothing was resolved.
     */
    public String getUrl() {
        return mUrl;
    }

    public boolean isUseNewUrl() {
        return mUseNewUrl;
    }

    /**
     * Headers to send with the request; empty when the url was left as written.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
