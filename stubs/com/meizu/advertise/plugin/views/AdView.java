// Stand-in for the ad plug-in's AdView (com.meizu.advertise.plugin.views); it reports "no ad".
package com.meizu.advertise.plugin.views;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.config.ImageConfig;
import com.meizu.advertise.plugin.views.config.LabelConfig;
import com.meizu.advertise.plugin.views.config.TitleConfig;
import com.meizu.advertise.plugin.views.listener.IAdListener;

/**
 * Each construction reports no ad through the base view; updateMode is empty and its style
 * settings are never drawn.
 */
public class AdView extends BaseAdView {

    private final TitleConfig titleConfig = new TitleConfig();
    private final ImageConfig iconConfig = new ImageConfig();
    private final ImageConfig imageConfig = new ImageConfig();
    private final LabelConfig labelConfig = new LabelConfig();

    public AdView(Context context, ViewGroup container, String adId, long timeout, IAdListener listener) {
        super(context, container, adId, timeout, listener);
    }

    public AdView(Context context, ViewGroup container, AdData adData, IAdListener listener) {
        super(context, container, adData, listener);
    }

    void updateMode() {
    }

    TitleConfig getTitleConfig() {
        return titleConfig;
    }

    ImageConfig getIconConfig() {
        return iconConfig;
    }

    ImageConfig getImageConfig() {
        return imageConfig;
    }

    LabelConfig getLabelConfig() {
        return labelConfig;
    }
}
