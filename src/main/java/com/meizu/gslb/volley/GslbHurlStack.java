/*
 * Adapts Volley's HurlStack to one request. The rewriter given to the superclass supplies the url
 * to connect to. createConnection logs the request's own url next to the resolved one when GSLB
 * replaced the host, then opens the connection as HurlStack does.
 */
package com.meizu.gslb.volley;

import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.meizu.gslb.util.GslbLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A {@link HurlStack} for one request, whose rewriter hands it the url GSLB resolved.
 */
public class GslbHurlStack extends HurlStack {

    private final Request<?> mRequest;
    private final boolean mUseNewUrl;

    public GslbHurlStack(UrlRewriter urlRewriter, Request<?> request, boolean useNewUrl) {
        super(urlRewriter);
        mRequest = request;
        mUseNewUrl = useNewUrl;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if (mUseNewUrl) {
            GslbLog.d("connect " + mRequest.getUrl() + " at " + url);
        }
        return super.createConnection(url);
    }
}
