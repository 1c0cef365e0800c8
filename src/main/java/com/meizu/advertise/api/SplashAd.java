/*
 * Splash ad view built on BaseAdView, with a SplashAdProxy as its plugin-side object created by
 * the two factory methods.
 */
package com.meizu.advertise.api;

import android.content.Context;

import com.meizu.advertise.bridge.SplashAdProxy;

public class SplashAd extends BaseAdView<SplashAdProxy> {
    @Override
    protected SplashAdProxy instanceBaseAdView(Context context, String adId, long timeoutInMils,
            AdListener adListener) {
        // Created during the BaseAdView constructor; the id and timeout go to the proxy unchanged.
        return new SplashAdProxy(context, this, adId, timeoutInMils, adListener);
    }

    @Override
    protected SplashAdProxy instanceBaseAdView(Context context, AdData adData,
            AdListener adListener) {
        return new SplashAdProxy(context, this, adData, adListener);
    }

    public SplashAd(Context context, String adId) {
        super(context, adId);
    }

    public SplashAd(Context context, String adId, long timeoutInMils) {
        super(context, adId, timeoutInMils);
    }

    public SplashAd(Context context, String adId, AdListener adListener) {
        super(context, adId, adListener);
    }

    public SplashAd(Context context, String adId, long timeoutInMils, AdListener adListener) {
        super(context, adId, timeoutInMils, adListener);
    }

    /**
     * A SplashAdListener is accepted by the AdListener constructor of BaseAdView, so it reaches
     * the proxy through the same path as a plain listener.
     */
    public SplashAd(Context context, String adId, SplashAdListener splashAdListener) {
        super(context, adId, splashAdListener);
    }

    public SplashAd(Context context, AdData adData) {
        super(context, adData);
    }

    public SplashAd(Context context, AdData adData, AdListener adListener) {
        super(context, adData, adListener);
    }

    /**
     * Same listener routing for splash ads built from AdData.
     */
    public SplashAd(Context context, AdData adData, SplashAdListener adListener) {
        super(context, adData, adListener);
    }
}
