package com.meizu.gslb;

/**
 * A request whose host GSLB may resolve to another address.
 */
public interface GslbRequest {

    /**
     * The url as the caller built it.
     */
    String getUrl();
}
