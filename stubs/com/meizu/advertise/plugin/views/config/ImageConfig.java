// Stand-in for the ad plug-in's image style settings (com.meizu.advertise.plugin.views.config); they are kept, and nothing is drawn.
package com.meizu.advertise.plugin.views.config;

import android.graphics.drawable.Drawable;

public class ImageConfig extends BaseViewConfig {

    float radius;
    boolean defaultDrawableEnabled;
    Drawable defaultDrawable;

    void setRadius(float radius) {
        this.radius = radius;
    }

    void setDefaultDrawable(boolean enable, Drawable drawable) {
        this.defaultDrawableEnabled = enable;
        this.defaultDrawable = drawable;
    }
}
