/*
 * Sends form POSTs through Apache HttpClient to the url that GslbManager resolves. execute
 * converts the request into a proxy. performRequest then builds the HttpPost from the proxy's url,
 * the request's extra headers, the proxy's headers and the form arguments, and runs it on one
 * shared client. The response is returned unread, and close shuts that client down.
 */
package com.meizu.gslb.network.apache;

import android.util.Pair;

import com.meizu.gslb.GslbHttpClient;
import com.meizu.gslb.GslbRequestProxy;
import com.meizu.gslb.core.GslbManager;
import com.meizu.gslb.network.CustomException;
import com.meizu.gslb.util.GslbLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends {@link ApacheRequestImpl} form POSTs with Apache HttpClient, to the url
 * {@link GslbManager} resolves. The response entity stays readable until {@link #close()}.
 */
public class ApacheProxyImpl implements GslbHttpClient<ApacheResponseImpl, ApacheRequestImpl> {

    /**
     * Plain HTTP only: the default client also sets up TLS through classes that the platform's
     * older copies of org.apache.http shadow, which fails at run time.
     */
    private final CloseableHttpClient mClient = HttpClients.custom()
            .setConnectionManager(new BasicHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .build()))
            .build();

    /**
     * GslbManager throws CustomException here if the server property is set but is not host or
     * host:port, and no request is sent.
     */
    public ApacheResponseImpl execute(ApacheRequestImpl request) throws IOException, CustomException {
        return performRequest(GslbManager.getInstance().convert(request));
    }

    @Override
    public ApacheResponseImpl performRequest(GslbRequestProxy<ApacheRequestImpl> proxy)
            throws IOException, CustomException {
        ApacheRequestImpl request = proxy.getGslbRequest();
        HttpPost post = new HttpPost(proxy.getUrl());
        if (request.getExtraHeaders() != null) {
            for (Pair<String, String> header : request.getExtraHeaders()) {
                post.addHeader(header.first, header.second);
            }
        }
        for (Map.Entry<String, String> header : proxy.getHeaders().entrySet()) {
            post.setHeader(header.getKey(), header.getValue());
        }
        List<NameValuePair> form = new ArrayList<>();
        // A null argument list still sends a body, an empty UTF-8 url-encoded form.
        if (request.getArguments() != null) {
            for (Pair<String, String> argument : request.getArguments()) {
                form.add(new BasicNameValuePair(argument.first, argument.second));
            }
        }
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        // The entity is not consumed here, and the basic connection manager keeps only one
        // connection, so the caller must read the entity before the next request can use it.
        return new ApacheResponseImpl(mClient.execute(post));
    }

    @Override
    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
            // Any failure on shutdown is only logged, so close never throws.
            GslbLog.e("close: " + e);
        }
    }
}
