// Stand-in for the ad plug-in's label style settings (com.meizu.advertise.plugin.views.config); they are kept, and nothing is drawn.
package com.meizu.advertise.plugin.views.config;

public class LabelConfig extends BaseViewConfig {

    boolean textColorEnabled;
    int textColor;

    void setTextColor(boolean enable, int color) {
        this.textColorEnabled = enable;
        this.textColor = color;
    }
}
