/*
 * Extends the advertising library's AdListener with one extra callback that receives a ready
 * AdView.
 */
package com.meizu.customizecenter.interfaces;

import com.meizu.advertise.api.AdListener;
import com.meizu.advertise.api.AdView;

public interface MyAdViewListener extends AdListener {
    public void onAdViewReady(AdView view);
}
