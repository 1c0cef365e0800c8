/*
 * Holds one special topic block: its id, name, url, description, logo and banner, a large set of
 * color strings for styling pages, a group of recommend fields and a list of inner items. Every
 * field is set and read through plain accessors with no checks or defaults beyond Java's, so
 * strings start null and id starts 0.
 */
package com.meizu.customizecenter.model.theme;

import com.meizu.customizecenter.model.home.BlockInfo;

import java.util.List;

public class SpecialDetailInfo extends BlockInfo {
    private String activeViewUrl;
    private String banner;
    private String bgColor;
    private String btnColor;
    private String description;
    /**
     * An int, while mRecommendSpecialId is kept as a String, so callers comparing the two must
     * convert one of them.
     */
    private int id;
    private String lineColor;
    private String logo;
    private String mActionBarColor;
    /**
     * Raw List with no element type, so callers cast each element themselves.
     */
    private List mInfos;
    private String mListUrl;
    private String mPromotionColor;
    private String mRecommendSpecialId;
    private String mRecommendSpecialLogo;
    private String mRecommendSpecialProduct;
    private String mRecommendSpecialTitle;
    private String mRecommendSpecialUrl;
    private String mSbUnselectedColor;
    /**
     * A separate field from btnColor; RingtoneInfo.pareSpecialDetailInfo reads this one through
     * getSettingBtnColor, not btnColor.
     */
    private String mSettingBtnColor;
    private String mStarBgColor;
    private String mStarFgColor;
    private String mStatusColor;
    private String mTextColor;
    private String mTitleColor;
    private String name;
    private String sbColor;
    private String sbIconcolor;
    private String url;

    /**
     * RingtoneInfo.pareSpecialDetailInfo stores this as text under special_id, so an id that was
     * never set is recorded as "0".
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overrides the parent accessor; both getName and setName use this class's name field, so the
     * pair stays consistent.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Same for url: both overriding accessors read and write this class's own url field.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getActiveViewUrl() {
        return activeViewUrl;
    }

    public void setActiveViewUrl(String activeViewUrl) {
        this.activeViewUrl = activeViewUrl;
    }

    /**
     * RingtoneInfo.pareSpecialDetailInfo copies this into the ringtone's background color.
     */
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setSbIconcolor(String sbIconcolor) {
        this.sbIconcolor = sbIconcolor;
    }

    public void setSbColor(String sbColor) {
        this.sbColor = sbColor;
    }

    /**
     * Title, text, promotion, action bar, status and star colors are each a getter-setter pair
     * over one m-prefixed field, and strings are stored as given with no color format check.
     */
    public String getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(String titleColor) {
        this.mTitleColor = titleColor;
    }

    /**
     * RingtoneInfo.pareSpecialDetailInfo copies this into the ringtone's text color.
     */
    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    public String getPromotionColor() {
        return mPromotionColor;
    }

    public void setPromotionColor(String promotionColor) {
        this.mPromotionColor = promotionColor;
    }

    public String getActionBarColor() {
        return mActionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.mActionBarColor = actionBarColor;
    }

    public void setSbUnselectedColor(String sbUnselectedColor) {
        this.mSbUnselectedColor = sbUnselectedColor;
    }

    public String getStatusColor() {
        return mStatusColor;
    }

    public void setStatusColor(String statusColor) {
        this.mStatusColor = statusColor;
    }

    public String getStarBgColor() {
        return mStarBgColor;
    }

    public void setStarBgColor(String starBgColor) {
        this.mStarBgColor = starBgColor;
    }

    public String getStarFgColor() {
        return mStarFgColor;
    }

    public void setStarFgColor(String starFgColor) {
        this.mStarFgColor = starFgColor;
    }

    public String getListUrl() {
        return mListUrl;
    }

    public void setListUrl(String listUrl) {
        this.mListUrl = listUrl;
    }

    public List getInfos() {
        return mInfos;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through
     * getInfos.
     */
    public void setInfos(List infos) {
        this.mInfos = infos;
    }

    /**
     * RingtoneInfo.pareSpecialDetailInfo copies this into the ringtone's button color.
     */
    public String getSettingBtnColor() {
        return mSettingBtnColor;
    }

    public void setSettingBtnColor(String settingBtnColor) {
        this.mSettingBtnColor = settingBtnColor;
    }

    /**
     * The five recommend fields (id, logo, title, url and product) form a separate group of
     * strings, each set and read on its own.
     */
    public String getRecommendSpecialLogo() {
        return mRecommendSpecialLogo;
    }

    public void setRecommendSpecialLogo(String recommendSpecialLogo) {
        this.mRecommendSpecialLogo = recommendSpecialLogo;
    }

    public String getRecommendSpecialTitle() {
        return mRecommendSpecialTitle;
    }

    public void setRecommendSpecialTitle(String recommendSpecialTitle) {
        this.mRecommendSpecialTitle = recommendSpecialTitle;
    }

    public String getRecommendSpecialUrl() {
        return mRecommendSpecialUrl;
    }

    public void setRecommendSpecialUrl(String recommendSpecialUrl) {
        this.mRecommendSpecialUrl = recommendSpecialUrl;
    }

    public String getRecommendSpecialProduct() {
        return mRecommendSpecialProduct;
    }

    public void setRecommendSpecialProduct(String recommendSpecialProduct) {
        this.mRecommendSpecialProduct = recommendSpecialProduct;
    }

    public String getRecommendSpecialId() {
        return mRecommendSpecialId;
    }

    public void setRecommendSpecialId(String recommendSpecialId) {
        this.mRecommendSpecialId = recommendSpecialId;
    }
}
