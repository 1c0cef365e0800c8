package com.meizu.advertise.api;

/**
 * Result of an asynchronous {@link AdDataLoader} request.
 */
public interface AdResponse {

    void onSuccess(AdData data);

    void onNoAd(long delay);

    void onFailure(String reason);
}
