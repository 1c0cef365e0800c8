/*
 * Wraps an ad container view and forwards bound ad data and window attach and detach events to an
 * ExposeHandlerWrapper that also receives this handler; subclasses override onExposed to react
 * when the ad is reported as exposed.
 */
package com.meizu.advertise.api;

import android.view.View;

import com.meizu.advertise.bridge.ExposeHandlerWrapper;

public class AdExposeHandler {

    private ExposeHandlerWrapper mAdViewHelper;

    /**
     * @param view 广告的展示容器
     */
    public AdExposeHandler(View view) {
        mAdViewHelper = new ExposeHandlerWrapper(view, this);
    }

    final public void setAdData(AdData data) {
        mAdViewHelper.bindAdData(data);
    }

    final public void onAttachedToWindow() {
        mAdViewHelper.attach();
    }

    final public void onDetachedFromWindow() {
        mAdViewHelper.detach();
    }

    public void onExposed() {
    }

}
