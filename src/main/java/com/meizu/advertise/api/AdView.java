/*
 * Public ad view that supplies an AdViewWrapper to BaseAdView through the two factory methods. It
 * forwards mode updates and the title, icon, image and label config getters to that wrapper.
 */
package com.meizu.advertise.api;

import android.content.Context;

import com.meizu.advertise.bridge.AdViewWrapper;
import com.meizu.advertise.config.IconConfig;
import com.meizu.advertise.config.ImageConfig;
import com.meizu.advertise.config.LabelConfig;
import com.meizu.advertise.config.TitleConfig;

public class AdView extends BaseAdView<AdViewWrapper> {

    /**
     * Called from the BaseAdView constructor before this class's constructor body runs. It passes
     * this view to the wrapper as its host and uses only its own arguments.
     */
    @Override
    protected AdViewWrapper instanceBaseAdView(Context context, String adId, long timeoutInMils,
            AdListener adListener) {
        return new AdViewWrapper(context, this, adId, timeoutInMils, adListener);
    }

    @Override
    protected AdViewWrapper instanceBaseAdView(Context context, AdData adData,
            AdListener adListener) {
        return new AdViewWrapper(context, this, adData, adListener);
    }

    public AdView(Context context, String adId) {
        super(context, adId);
    }

    public AdView(Context context, String adId, long timeoutInMils) {
        super(context, adId, timeoutInMils);
    }

    public AdView(Context context, String adId, AdListener adListener) {
        super(context, adId, adListener);
    }

    public AdView(Context context, String adId, long timeoutInMils, AdListener adListener) {
        super(context, adId, timeoutInMils, adListener);
    }

    public AdView(Context context, AdData adData) {
        super(context, adData);
    }

    public AdView(Context context, AdData adData, AdListener adListener) {
        super(context, adData, adListener);
    }

    /**
     * mAdView is set during construction, so these forwarders work on any constructed instance.
     */
    public void updateMode() {
        mAdView.updateMode();
    }

    /**
     * Each config getter returns the wrapper's config object as is.
     */
    public TitleConfig getTitleConfig() {
        return mAdView.getTitleConfig();
    }

    public IconConfig getIconConfig() {
        return mAdView.getIconConfig();
    }

    public ImageConfig getImageConfig() {
        return mAdView.getImageConfig();
    }

    public LabelConfig getLabelConfig() {
        return mAdView.getLabelConfig();
    }
}
