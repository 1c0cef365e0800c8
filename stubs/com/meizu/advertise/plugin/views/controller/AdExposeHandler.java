// Stand-in for the ad plug-in's exposure tracker (com.meizu.advertise.plugin.views.controller); with no ad service it reports no exposure.
package com.meizu.advertise.plugin.views.controller;

import android.view.View;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.listener.IOnExposedListener;

public class AdExposeHandler {

    public AdExposeHandler(View view) {
    }

    void setOnExposedListener(IOnExposedListener listener) {
    }

    void setAdData(AdData adData) {
    }

    void onAttachedToWindow() {
    }

    void onDetachedFromWindow() {
    }
}
