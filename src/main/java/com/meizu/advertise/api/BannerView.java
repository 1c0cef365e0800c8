/*
 * Banner ad view that follows the same BaseAdView pattern as AdView. The two factory methods
 * create a BannerViewWrapper, and the class adds no methods of its own.
 */
package com.meizu.advertise.api;

import android.content.Context;

import com.meizu.advertise.bridge.BannerViewWrapper;

public class BannerView extends BaseAdView<BannerViewWrapper> {

    /**
     * Runs inside the BaseAdView constructor; the id-based path passes the timeout through, which
     * is -1 when the caller gave none.
     */
    @Override
    protected BannerViewWrapper instanceBaseAdView(Context context, String adId, long timeoutInMils,
            AdListener adListener) {
        return new BannerViewWrapper(context, this, adId, timeoutInMils, adListener);
    }

    @Override
    protected BannerViewWrapper instanceBaseAdView(Context context, AdData adData,
            AdListener adListener) {
        return new BannerViewWrapper(context, this, adData, adListener);
    }

    public BannerView(Context context, String adId) {
        super(context, adId);
    }

    public BannerView(Context context, String adId, long timeoutInMils) {
        super(context, adId, timeoutInMils);
    }

    public BannerView(Context context, String adId, AdListener adListener) {
        super(context, adId, adListener);
    }

    public BannerView(Context context, String adId, long timeoutInMils,
            AdListener adListener) {
        super(context, adId, timeoutInMils, adListener);
    }

    public BannerView(Context context, AdData adData) {
        super(context, adData);
    }

    public BannerView(Context context, AdData adData, AdListener adListener) {
        super(context, adData, adListener);
    }
}
