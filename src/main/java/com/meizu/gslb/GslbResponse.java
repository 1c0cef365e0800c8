package com.meizu.gslb;

/**
 * The answer of a {@link GslbHttpClient}.
 */
public interface GslbResponse {

    int getResponseCode();
}
