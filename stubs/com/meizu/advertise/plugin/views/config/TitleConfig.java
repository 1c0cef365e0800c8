// Stand-in for the ad plug-in's title style settings (com.meizu.advertise.plugin.views.config); they are kept, and nothing is drawn.
package com.meizu.advertise.plugin.views.config;

public class TitleConfig extends LabelConfig {

    int maxLines;
    int unit;

    void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    void setUnit(int unit) {
        this.unit = unit;
    }
}
