package com.meizu.customizecenter.model.home;

/**
 * The text tag drawn on an advertise item, with its background and text colours.
 */
public class AdTagInfo {

    private String text;
    private String bgColor;
    private String textColor;

    public AdTagInfo(String text, String bgColor, String textColor) {
        this.text = text;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
