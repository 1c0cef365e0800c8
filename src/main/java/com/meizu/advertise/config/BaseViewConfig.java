package com.meizu.advertise.config;

import android.graphics.drawable.Drawable;

/**
 * Style settings of one part of an ad view. The boolean of each setter turns the setting on or
 * off.
 */
public interface BaseViewConfig {

    void setAlpha(boolean enable, float alpha);

    void setBackgroundColor(boolean enable, int color);

    void setBackgroundDrawable(boolean enable, Drawable drawable);
}
