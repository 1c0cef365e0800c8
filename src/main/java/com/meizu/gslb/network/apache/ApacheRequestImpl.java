package com.meizu.gslb.network.apache;

import android.util.Pair;

import com.meizu.gslb.GslbRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A form POST for {@link ApacheProxyImpl}: the url, the form arguments and extra headers, each in
 * the order given.
 */
public class ApacheRequestImpl implements GslbRequest {

    private final String mUrl;
    private final List<Pair<String, String>> mArguments;
    private List<Pair<String, String>> mExtraHeaders = new ArrayList<>();

    public ApacheRequestImpl(String url, List<Pair<String, String>> arguments) {
        mUrl = url;
        mArguments = arguments;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    List<Pair<String, String>> getArguments() {
        return mArguments;
    }

    public void setExtraHeaders(List<Pair<String, String>> extraHeaders) {
        mExtraHeaders = extraHeaders;
    }

    List<Pair<String, String>> getExtraHeaders() {
        return mExtraHeaders;
    }
}
