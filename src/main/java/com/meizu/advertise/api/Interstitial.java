/*
 * Non-view front end for interstitial ads that creates an InterstitialWrapper and forwards show,
 * dismiss and release to it.
 */
package com.meizu.advertise.api;

import android.app.Activity;

import com.meizu.advertise.bridge.InterstitialWrapper;

public class Interstitial {

    private InterstitialWrapper mInterstitialProxy;

    public Interstitial(Activity context, String adId) {
        this(context, adId, null);
    }

    public Interstitial(Activity context, AdData adData) {
        this(context, adData, null);
    }

    public Interstitial(Activity context, String adId, AdListener adListener) {
        // Without a timeout, -1 is passed on.
        this(context, adId, -1, adListener);
    }

    public Interstitial(Activity context, String adId, long timeoutInMils,
            AdListener adListener) {
        // The second argument is null, unlike the view classes, which pass themselves as host.
        mInterstitialProxy =
                new InterstitialWrapper(context, null, adId, timeoutInMils, adListener);
    }

    public Interstitial(Activity context, AdData adData, AdListener adListener) {
        mInterstitialProxy = new InterstitialWrapper(context, null, adData, adListener);
    }

    public void show() {
        mInterstitialProxy.show();
    }

    public void dismiss() {
        mInterstitialProxy.dismiss();
    }

    public void release() {
        mInterstitialProxy.release();
    }
}
