// Stand-in for the ad plug-in's exposure tracker (com.meizu.advertise.plugin.views.controller); with no ad service it reports no exposure.
package com.meizu.advertise.plugin.views.controller;

import android.view.View;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.listener.IOnExposedListener;

public class AdExposeHandler {

    private final View view;
    private IOnExposedListener listener;
    private AdData adData;
    private boolean attached;

    public AdExposeHandler(View view) {
        this.view = view;
    }

    void setOnExposedListener(IOnExposedListener listener) {
        this.listener = listener;
    }

    void setAdData(AdData adData) {
        this.adData = adData;
    }

    void onAttachedToWindow() {
        attached = true;
    }

    void onDetachedFromWindow() {
        attached = false;
    }
}
