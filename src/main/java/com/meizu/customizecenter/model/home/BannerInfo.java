/*
 * Getter and setter holder for one banner: its int type, title, sort order, target URL and image.
 */
package com.meizu.customizecenter.model.home;

public class BannerInfo {

    /**
     * An int code; this class defines no values for it.
     */
    private int bannerType;

    private String bannerTitle;

    /**
     * Defaults to 0 until set; this class does no sorting itself.
     */
    private int sortOrder;

    private String bannerUrl;

    private String bannerImage;

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

}
