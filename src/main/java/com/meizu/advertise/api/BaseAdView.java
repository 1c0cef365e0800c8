/*
 * Base for ad views: a FrameLayout that builds a plugin-side wrapper through an abstract factory
 * in its constructor. It forwards window attach/detach, clicks, release and style queries to that
 * wrapper. The view registers itself as its own click listener, so every click reaches the wrapper
 * before any listener set by the caller.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meizu.advertise.bridge.PluginViewBase;

abstract class BaseAdView<T extends PluginViewBase> extends FrameLayout implements View.OnClickListener {

    /**
     * Factory hooks called from the constructors; they run before subclass fields are initialized.
     */
    protected abstract T instanceBaseAdView(Context context, String adId, long timeoutInMils,
            AdListener adListener);

    protected abstract T instanceBaseAdView(Context context, AdData adData, AdListener adListener);

    private View.OnClickListener mOnClickListener;
    protected T mAdView;

    /**
     * -1 is passed when no timeout is given.
     */
    public BaseAdView(Context context, String adId) {
        this(context, adId, -1, null);
    }

    public BaseAdView(Context context, String adId, long timeoutInMils) {
        this(context, adId, timeoutInMils, null);
    }

    public BaseAdView(Context context, String adId, AdListener adListener) {
        this(context, adId, -1, adListener);
    }

    public BaseAdView(Context context, String adId, long timeoutInMils,
            AdListener adListener) {
        super(context);
        // Calls super because this class overrides setOnClickListener to store the caller's
        // listener instead of registering it.
        super.setOnClickListener(this);
        mAdView = instanceBaseAdView(context, adId, timeoutInMils, adListener);
    }

    public BaseAdView(Context context, AdData adData) {
        this(context, adData, null);
    }

    public BaseAdView(Context context, AdData adData, AdListener adListener) {
        super(context);
        super.setOnClickListener(this);
        mAdView = instanceBaseAdView(context, adData, adListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAdView.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAdView.onDetachedFromWindow();
    }

    public void release() {
        mAdView.release();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // The wrapper sees the click first, then the caller's listener, if any.
        mAdView.onClick();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public int getStyleType() {
        return mAdView.getStyleType();
    }

    public int getInteractionType() {
        return mAdView.getInteractionType();
    }
}
