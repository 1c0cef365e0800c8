/*
 * Color and icon styling for a home block. Gson reads these values from JSON under snake_case keys
 * such as bg_color and top_icon. A title, a show-title flag and a type are set in code. isEmpty
 * tells whether any of the seven Gson-mapped styling strings carries a value.
 */
package com.meizu.customizecenter.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigInfo extends BaseHomeInfo implements Serializable {

    /**
     * Colors are plain strings; this class does no parsing or validation of them.
     */
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("btn_end_color")
    private String btnEndColor;
    @SerializedName("btn_front_color")
    private String btnFrontColor;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("title_bg_color")
    private String titleBgColor;
    @SerializedName("top_icon")
    private String icon;

    @SerializedName("promotion_price_color")
    private String promotionPriceColor;
    /**
     * These three fields have no SerializedName, so Gson uses the field names title, isShowTitle
     * and mType as keys.
     */
    private String title;
    private boolean isShowTitle;
    private String mType;

    public ConfigInfo() {
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBtnEndColor() {
        return btnEndColor;
    }

    public String getBtnFrontColor() {
        return btnFrontColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getPromotionPriceColor() {
        return promotionPriceColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * True only when every styling string is null or empty; title, isShowTitle and mType are not
     * checked. For example, a config that sets only top_icon returns false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(bgColor) && TextUtils.isEmpty(btnEndColor)
                && TextUtils.isEmpty(btnFrontColor) && TextUtils.isEmpty(textColor)
                && TextUtils.isEmpty(titleBgColor) && TextUtils.isEmpty(icon)
                && TextUtils.isEmpty(promotionPriceColor);
    }

}
