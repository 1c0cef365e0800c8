/*
 * Holds the server's data for one theme in private fields; Gson writes each annotated field from
 * the JSON key named in its @SerializedName, and any other field from a key spelled like the
 * field. Three display colours are not read from the theme's own data: parseConfigInfo or
 * pareSpecialDetailInfo copies them from the list or special topic the theme appears in, and they
 * are read back through the three colour getters.
 */
package com.meizu.customizecenter.model.theme;

import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.product.ThemeInfo2;
import com.meizu.customizecenter.model.resource.ResourceKey;
import com.meizu.customizecenter.util.IntentKeys;

import java.util.List;

/**
 * An online theme as the server lists and details it. Name, price and size live in ThemeInfo2.
 * JsonParser fills it field by field; Gson fills it from the same keys (history lists).
 */
public class ThemeInfo extends ThemeInfo2 {

    /**
     * Java serialization refuses a stored theme whose id differs from this one, so changing it
     * makes earlier serialized themes unreadable.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("version_id")
    private long versionId;
    @SerializedName("version_time")
    private long versionTime;
    @SerializedName("update_description")
    private String updateDescription;
    @SerializedName("developer_id")
    private long developerId;
    @SerializedName("publisher")
    private String publisher;
    /**
     * The JSON key is description, not themeDescription; in the same way star fills stars,
     * advertisement fills slogan and tags fills themeTag.
     */
    @SerializedName("description")
    private String themeDescription;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    @SerializedName("web_detail_url")
    private String webDetailUrl;
    @SerializedName("software_file")
    private String softwareFile;
    /**
     * When Gson finds no key for a numeric or boolean field it leaves the field at its Java
     * default, so a missing promotion_price reads as 0.0 and a missing free reads as false.
     */
    @SerializedName("promotion_price")
    private double promotionPrice;
    @SerializedName("promotion_counter")
    private long promotionCounter;
    @SerializedName("trial_days")
    private int trialDays;
    @SerializedName("accept_donate")
    private boolean acceptDonate;
    @SerializedName("free")
    private boolean free;
    @SerializedName("download_count")
    private int downloadCount;
    @SerializedName("install_count")
    private int installCount;
    @SerializedName("evaluate_count")
    private int evaluateCount;
    @SerializedName("star")
    private int stars;
    /**
     * The getter returns this same array and the setter keeps the caller's array, so writing into
     * it from outside changes this theme's star breakdown.
     */
    @SerializedName("star_percent")
    private int[] starPercent;
    @SerializedName("avg_score")
    private double avgScore;
    /**
     * No annotation here, so Gson uses the field name images as the key; the same holds for
     * categoryLabelInfoList, status and the three colour fields below.
     */
    private ThemeLabel[] images;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("app_notifyUrl")
    private String appNotifyUrl;
    @SerializedName("app_secret")
    private String appSecret;
    @SerializedName("advertisement")
    private String slogan;
    @SerializedName("package_os")
    private int packageOs;
    @SerializedName("tags")
    private ThemeTagInfo themeTag;
    /**
     * Holds ResourceKey entries, the form JsonParser gives category labels, and is written only
     * through setCategoryLabelInfoList within this class.
     */
    private List<ResourceKey> categoryLabelInfoList;
    /**
     * An enum field, which Gson reads by matching the JSON text to a constant name of
     * IntentKeys.ThemeStatus.
     */
    private IntentKeys.ThemeStatus status;

    /**
     * Written within this class only by parseConfigInfo and pareSpecialDetailInfo, so they stay
     * null until one of them runs with a non-null argument.
     */
    private String textColor;
    private String bgColor;
    private String promotionTextColor;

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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public void setVersionTime(long versionTime) {
        this.versionTime = versionTime;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(long developerId) {
        this.developerId = developerId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setThemeDescription(String themeDescription) {
        this.themeDescription = themeDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebDetailUrl() {
        return webDetailUrl;
    }

    public void setWebDetailUrl(String webDetailUrl) {
        this.webDetailUrl = webDetailUrl;
    }

    public void setSoftwareFile(String softwareFile) {
        this.softwareFile = softwareFile;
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

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public void setAcceptDonate(boolean acceptDonate) {
        this.acceptDonate = acceptDonate;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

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

    public ThemeLabel[] getImages() {
        return images;
    }

    public void setImages(ThemeLabel[] images) {
        this.images = images;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAppNotifyUrl(String appNotifyUrl) {
        this.appNotifyUrl = appNotifyUrl;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getPackageOs() {
        return packageOs;
    }

    public void setPackageOs(int packageOs) {
        this.packageOs = packageOs;
    }

    public ThemeTagInfo getThemeTag() {
        return themeTag;
    }

    public void setThemeTag(ThemeTagInfo themeTag) {
        this.themeTag = themeTag;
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
        if (configInfo != null) {
            // The three colours are replaced together, so a config lacking one colour overwrites
            // an earlier value with whatever its getter returns, null included.
            this.textColor = configInfo.getTextColor();
            this.bgColor = configInfo.getBgColor();
            this.promotionTextColor = configInfo.getPromotionPriceColor();
        }
    }

    /**
     * Colours of the special topic this item is shown in, and its id for the stats. A null special
     * changes nothing.
     */
    public void pareSpecialDetailInfo(SpecialDetailInfo specialDetailInfo) {
        if (specialDetailInfo != null) {
            // Shares the three colour fields with parseConfigInfo, so whichever of the two methods
            // runs last decides all three colours of the item.
            this.textColor = specialDetailInfo.getTextColor();
            this.bgColor = specialDetailInfo.getBgColor();
            this.promotionTextColor = specialDetailInfo.getPromotionColor();
            // The special's id goes into the inherited stats properties as text under the key
            // special_id, so an id of 42 is stored as the string "42"; a later call puts again
            // under the same key.
            getStatsProperties().put("special_id", String.valueOf(specialDetailInfo.getId()));
        }
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getPromotionTextColor() {
        return promotionTextColor;
    }
}
