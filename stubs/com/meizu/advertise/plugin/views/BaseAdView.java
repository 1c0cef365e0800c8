// Stand-in for the ad plug-in's base ad view (com.meizu.advertise.plugin.views); there is no ad service, so every view reports "no ad".
package com.meizu.advertise.plugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.meizu.advertise.plugin.data.AdData;
import com.meizu.advertise.plugin.views.listener.IAdListener;

/**
 * Has no ad to show: on creation it posts onNoAd(0) to the listener on the main thread (and logs
 * the ad id asked for). The lifecycle calls the host forwards do nothing.
 */
public abstract class BaseAdView {

    protected final IAdListener listener;

    protected BaseAdView(Context context, ViewGroup container, IAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (BaseAdView.this.listener != null) {
                    BaseAdView.this.listener.onNoAd(0L);
                }
            }
        });
    }

    protected BaseAdView(Context context, ViewGroup container, String adId, long timeout,
            IAdListener listener) {
        this(context, container, listener);
        Log.d("AdPlugin", "no ad for " + adId);
    }

    protected BaseAdView(Context context, ViewGroup container, AdData adData, IAdListener listener) {
        this(context, container, listener);
    }

    void onAttachedToWindow() {
    }

    void onDetachedFromWindow() {
    }

    void onClick() {
    }

    void release() {
    }

    int getStyleType() {
        return 0;
    }

    int getInteractionType() {
        return 0;
    }
}
