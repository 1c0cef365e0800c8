/*
 * Holds an online font's details: identity, version, publisher, text, images, prices and
 * promotion, size, download and rating figures, tags, category labels and status. Each server
 * field reaches the object either through a setter or through Gson by its SerializedName key. The
 * list or topic colours are copied in separately by parseConfigInfo or pareSpecialDetailInfo, and
 * whichever runs last wins. The special-topic form also records the topic id in the stats
 * properties inherited from BaseHomeInfo.
 */
package com.meizu.customizecenter.model.font;

import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.resource.ResourceKey;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;
import com.meizu.customizecenter.util.IntentKeys;

import java.io.Serializable;
import java.util.List;

/**
 * An online font as the server lists and details it. JsonParser fills it field by field; Gson
 * fills it from the same keys (history lists).
 */
public class FontInfo extends BaseHomeInfo implements Serializable {

    /**
     * Fixed so that Java serialization keeps matching across builds of this class. Serializing a
     * FontInfo also requires every non-transient field's type, including FontIconInfo and
     * ResourceKey, to be serializable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("name")
    private String name;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    /**
     * The server key sale_time fills versionTime.
     */
    @SerializedName("sale_time")
    private long versionTime;
    @SerializedName("update_description")
    private String updateDescription;
    @SerializedName("publisher_name")
    private String publisherName;
    @SerializedName("description")
    private String description;
    /**
     * Gson fills this from small_image; the value is stored as given.
     */
    @SerializedName("small_image")
    private String smallImageUrl;
    @SerializedName("web_detail_url")
    private String webDetailUrl;
    @SerializedName("slogan")
    private String slogan;
    /**
     * price and promotionPrice are doubles, as the server gives them; nothing here rounds them.
     */
    @SerializedName("price")
    private double price;
    @SerializedName("promotion_price")
    private double promotionPrice;
    @SerializedName("promotion_counter")
    private long promotionCounter;
    @SerializedName("size")
    private long size;
    @SerializedName("download_count")
    private int downloadCount;
    @SerializedName("evaluate_count")
    private int evaluateCount;
    @SerializedName("star")
    private int star;
    /**
     * Gson reads star_percent as a JSON array of ints.
     */
    @SerializedName("star_percent")
    private int[] starPercent;
    @SerializedName("avg_score")
    private double avgScore;
    /**
     * Read from the tags key. This class has a setter for it but no getter.
     */
    @SerializedName("tags")
    private FontIconInfo tagInfo;
    /**
     * Neither this field nor status has a SerializedName, so Gson matches them by field name.
     * Otherwise only the setters fill them.
     */
    private List<ResourceKey> categoryLabelInfoList;
    private IntentKeys.ThemeStatus status;

    /**
     * Neither colour field has a SerializedName. The two parse methods below set them from the
     * list's or the topic's colours.
     */
    private String textColor;
    private String bgColor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(long versionTime) {
        this.versionTime = versionTime;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getWebDetailUrl() {
        return webDetailUrl;
    }

    public void setWebDetailUrl(String webDetailUrl) {
        this.webDetailUrl = webDetailUrl;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public long getPromotionCounter() {
        return promotionCounter;
    }

    public void setPromotionCounter(long promotionCounter) {
        this.promotionCounter = promotionCounter;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this font's
     * percentages.
     */
    public int[] getStarPercent() {
        return starPercent;
    }

    public void setStarPercent(int[] starPercent) {
        this.starPercent = starPercent;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public void setTagInfo(FontIconInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public List<ResourceKey> getCategoryLabelInfoList() {
        return categoryLabelInfoList;
    }

    public void setCategoryLabelInfoList(List<ResourceKey> categoryLabelInfoList) {
        this.categoryLabelInfoList = categoryLabelInfoList;
    }

    public IntentKeys.ThemeStatus getStatus() {
        return status;
    }

    public void setStatus(IntentKeys.ThemeStatus status) {
        this.status = status;
    }

    /**
     * Colours of the list this item is shown in. A null config leaves them as they were.
     */
    public void parseConfigInfo(ConfigInfo configInfo) {
        // A null config keeps the earlier colours, for example those a topic set before.
        if (configInfo != null) {
            this.textColor = configInfo.getTextColor();
            this.bgColor = configInfo.getBgColor();
        }
    }

    /**
     * Colours of the special topic this item is shown in, and its id for the stats. A null special
     * changes nothing.
     */
    public void pareSpecialDetailInfo(SpecialDetailInfo specialDetailInfo) {
        if (specialDetailInfo != null) {
            this.textColor = specialDetailInfo.getTextColor();
            this.bgColor = specialDetailInfo.getBgColor();
            // Written into the inherited stats map under special_id. A second topic replaces the
            // earlier id, e.g. id 42 is stored as "42".
            getStatsProperties().put("special_id", String.valueOf(specialDetailInfo.getId()));
        }
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }
}
