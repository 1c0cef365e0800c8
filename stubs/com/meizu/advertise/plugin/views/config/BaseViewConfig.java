// Stand-in for the ad plug-in's view style settings (com.meizu.advertise.plugin.views.config); with no ad to draw they are ignored.
package com.meizu.advertise.plugin.views.config;

import android.graphics.drawable.Drawable;

public class BaseViewConfig {

    void setAlpha(boolean enable, float alpha) {
    }

    void setBackgroundColor(boolean enable, int color) {
    }

    void setBackgroundDrawable(boolean enable, Drawable drawable) {
    }
}
