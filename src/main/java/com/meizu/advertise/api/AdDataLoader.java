/*
 * Declares loading ad data by id, either returning it directly or reporting through an AdResponse,
 * each with an optional timeout.
 */
package com.meizu.advertise.api;

public interface AdDataLoader {

    AdData load(String adId);

    AdData load(String adId, long timeout);

    AdRequest load(String adId, AdResponse response);

    AdRequest load(String adId, long timeout, AdResponse response);

}
