/*
 * Describes one entry of an advertise, banner or navigation block: its id, name, type, images with
 * their size, the URL a click leads to, an optional text tag, two colours and an icon and title.
 * All fields are plain values filled through setters. contentId, pageId, imgWidth, imgHeight,
 * imgSize and zonePosition have setters but no getters in this class.
 */
package com.meizu.customizecenter.model.home;

/**
 * One item of an advertise, banner or navigation block: what to show and where a click leads.
 */
public class AdvertiseInfo extends BaseHomeInfo {

    private int aid;
    private String name;
    /**
     * Write-only here, together with pageId: this class has no getter for either.
     */
    private long contentId;
    private int pageId;
    private String type;
    private String imgUrl;
    private String activeViewUrl;
    /**
     * The image's width, height and size are stored when set, but nothing in this class reads them
     * back.
     */
    private int imgWidth;
    private int imgHeight;
    private int imgSize;
    private String url;
    /**
     * Set but not exposed by this class.
     */
    private int zonePosition;
    /**
     * Holds the tag text and its colours, shown on the item when present.
     */
    private AdTagInfo adTagInfo;
    /**
     * upColor and downColor are kept as strings, exactly as set.
     */
    private String upColor;
    private String downColor;
    private String iconUrl;
    private String title;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getActiveViewUrl() {
        return activeViewUrl;
    }

    public void setActiveViewUrl(String activeViewUrl) {
        this.activeViewUrl = activeViewUrl;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZonePosition(int zonePosition) {
        this.zonePosition = zonePosition;
    }

    public AdTagInfo getAdTagInfo() {
        return adTagInfo;
    }

    public void setAdTagInfo(AdTagInfo adTagInfo) {
        this.adTagInfo = adTagInfo;
    }

    public String getUpColor() {
        return upColor;
    }

    public void setUpColor(String upColor) {
        this.upColor = upColor;
    }

    public String getDownColor() {
        return downColor;
    }

    public void setDownColor(String downColor) {
        this.downColor = downColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
