// Stand-in for the ad plug-in's title style settings (com.meizu.advertise.plugin.views.config); with no ad to draw they are ignored.
package com.meizu.advertise.plugin.views.config;

public class TitleConfig extends LabelConfig {

    void setMaxLines(int maxLines) {
    }

    void setUnit(int unit) {
    }
}
