package com.meizu.advertise.config;

/**
 * Style of the ad title.
 */
public interface TitleConfig extends LabelConfig {

    void setMaxLines(int maxLines);

    void setUnit(int unit);
}
