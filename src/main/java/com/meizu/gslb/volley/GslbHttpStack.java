package com.meizu.gslb.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.meizu.gslb.GslbRequestProxy;
import com.meizu.gslb.core.GslbManager;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Volley {@link HttpStack} that sends each request to the url {@link GslbManager} resolves for it,
 * through {@link GslbVolleyHttpClient}.
 */
public class GslbHttpStack implements HttpStack {

    private final GslbVolleyHttpClient mClient = new GslbVolleyHttpClient();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        GslbRequestProxy<GslbVolleyRequest> proxy = GslbManager.getInstance()
                .convert(new GslbVolleyRequest(request, additionalHeaders));
        return mClient.performRequest(proxy).getHttpResponse();
    }
}
