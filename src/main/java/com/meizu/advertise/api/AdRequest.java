package com.meizu.advertise.api;

/**
 * A pending asynchronous ad data request.
 */
public interface AdRequest {

    void cancel();
}
