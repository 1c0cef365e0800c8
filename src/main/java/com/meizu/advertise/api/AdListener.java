package com.meizu.advertise.api;

/**
 * Callbacks of an ad view. BaseAdView hands it to the plugin view through AdListenerHandler, and
 * the calls arrive on the main thread.
 */
public interface AdListener {

    void onLoadFinished();

    /**
     * @param delay the value the plugin reports with "no ad"; -1 when the plugin view could not be
     *              created
     */
    void onNoAd(long delay);

    void onError(String errorMessage);

    void onExposure();

    void onClick();
}
