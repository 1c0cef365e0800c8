// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

/**
 * Text settings; unset ones are null. Sizes in design pixels, opacity 0-255.
 */
public class TextAttrs {

    private Float textSize;
    private String textColor;
    private String background;
    private Float opacity;
    private Integer maxLines;
    private Integer maxLength;
    private Boolean singleLine;
    private String gravity;
    private String textStyle;
    private String fontFamily;
    private String fontStyle;
    private String ellipsize;
    private Float lineSpacingExtra;
    private Float letterSpacing;
    private Boolean underline;
    private String text;

    public Float getTextSizeValue(Context context) {
        return textSize;
    }

    public Integer getTextColor() {
        return Colors.parse(textColor);
    }

    public Integer getBackground() {
        return Colors.parse(background);
    }

    public Float getOpacity() {
        return opacity;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Boolean getSingleLine() {
        return singleLine;
    }

    public String getGravity() {
        return gravity;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getEllipsize() {
        return ellipsize;
    }

    public Float getLineSpacingExtraValue(Context context) {
        return lineSpacingExtra;
    }

    public Float getLetterSpacingValue(Context context) {
        return letterSpacing;
    }

    public Boolean getUnderline() {
        return underline;
    }

    public String getText() {
        return text;
    }
}
