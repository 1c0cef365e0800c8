// Stand-in for the ad plug-in's image style settings (com.meizu.advertise.plugin.views.config); with no ad to draw they are ignored.
package com.meizu.advertise.plugin.views.config;

import android.graphics.drawable.Drawable;

public class ImageConfig extends BaseViewConfig {

    void setRadius(float radius) {
    }

    void setDefaultDrawable(boolean enable, Drawable drawable) {
    }
}
