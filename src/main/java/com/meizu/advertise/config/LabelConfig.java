package com.meizu.advertise.config;

/**
 * Style of the ad label.
 */
public interface LabelConfig extends BaseViewConfig {

    void setTextColor(boolean enable, int color);
}
