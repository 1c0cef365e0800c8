// Stand-in for the ad plug-in's view style settings (com.meizu.advertise.plugin.views.config); they are kept, and nothing is drawn.
package com.meizu.advertise.plugin.views.config;

import android.graphics.drawable.Drawable;

public class BaseViewConfig {

    boolean alphaEnabled;
    float alpha = 1f;
    boolean backgroundColorEnabled;
    int backgroundColor;
    boolean backgroundDrawableEnabled;
    Drawable backgroundDrawable;

    void setAlpha(boolean enable, float alpha) {
        this.alphaEnabled = enable;
        this.alpha = alpha;
    }

    void setBackgroundColor(boolean enable, int color) {
        this.backgroundColorEnabled = enable;
        this.backgroundColor = color;
    }

    void setBackgroundDrawable(boolean enable, Drawable drawable) {
        this.backgroundDrawableEnabled = enable;
        this.backgroundDrawable = drawable;
    }
}
