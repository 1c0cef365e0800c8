// Stand-in for the native-ad vendor's campaign (com.quarelix.nativesdk): one promoted app; the stand-in serves none, so only ids set by callers are filled.
package com.quarelix.nativesdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Campaign implements Serializable {
    private long id;
    private String appName = "";
    private String packageName = "";
    private int versionCode;
    private String versionName = "";
    private String clickUrl = "";
    private String downloadUrl = "";
    private String iconUrl = "";
    private String description = "";
    private double rating;
    private String category = "";
    private String categoryCode = "";
    private String categoryIcon = "";
    private String apkMd5 = "";
    private long size;
    private String downloadCount = "";
    private String developer = "";
    private List<String> screenshots = new ArrayList<String>();
    private List<CampaignPermission> permissions;
    private List<CampaignCategory> categories;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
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

    public String getVersionName() {
        return versionName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getRating() {
        return rating;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getDeveloper() {
        return developer;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public int getPermissionCount() {
        return permissions == null ? 0 : permissions.size();
    }

    public List<CampaignPermission> getPermissions() {
        return permissions;
    }

    public List<CampaignCategory> getCategories() {
        return categories;
    }
}
