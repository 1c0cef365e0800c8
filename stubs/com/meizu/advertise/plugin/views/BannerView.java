// Stand-in for the ad plug-in's BannerView (com.meizu.advertise.plugin.views); it reports "no ad".
package com.meizu.advertise.plugin.views;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.listener.IAdListener;

/**
 * Passes its arguments to the base view, which reports no ad.
 */
public class BannerView extends BaseAdView {

    public BannerView(Context context, ViewGroup container, String adId, long timeout, IAdListener listener) {
        super(context, container, adId, timeout, listener);
    }

    public BannerView(Context context, ViewGroup container, AdData adData, IAdListener listener) {
        super(context, container, adData, listener);
    }
}
