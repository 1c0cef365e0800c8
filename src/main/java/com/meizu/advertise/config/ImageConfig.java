package com.meizu.advertise.config;

import android.graphics.drawable.Drawable;

/**
 * Style of the ad image.
 */
public interface ImageConfig extends BaseViewConfig {

    void setRadius(float radius);

    void setDefaultDrawable(boolean enable, Drawable drawable);
}
