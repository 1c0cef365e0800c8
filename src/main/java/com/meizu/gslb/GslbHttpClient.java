package com.meizu.gslb;

import com.meizu.gslb.network.CustomException;

import java.io.IOException;

/**
 * Sends a request to the url its {@link GslbRequestProxy} resolved.
 */
public interface GslbHttpClient<Resp extends GslbResponse, Req extends GslbRequest> {

    Resp performRequest(GslbRequestProxy<Req> proxy) throws IOException, CustomException;

    void close();
}
