/*
 * Promotion text with an on/off flag. The flag defaults to false and the text to null until set.
 */
package com.meizu.customizecenter.model.home;

public class PromotionInfo {

    private String promotionText;

    private boolean promotionEnabled;

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public boolean isPromotionEnabled() {
        return promotionEnabled;
    }

    public void setPromotionEnabled(boolean promotionEnabled) {
        this.promotionEnabled = promotionEnabled;
    }
}
