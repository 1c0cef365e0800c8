// Stand-in for the ad plug-in's label style settings (com.meizu.advertise.plugin.views.config); with no ad to draw they are ignored.
package com.meizu.advertise.plugin.views.config;

public class LabelConfig extends BaseViewConfig {

    void setTextColor(boolean enable, int color) {
    }
}
