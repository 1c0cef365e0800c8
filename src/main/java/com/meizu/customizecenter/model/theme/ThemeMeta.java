package com.meizu.customizecenter.model.theme;

/**
 * Plain holder with no checks. Numbers default to 0 and strings to null until set.
 * As download info (JsonParser.parseDownloadInfo) key holds the download url, updateTime the
 * size, title the file MD5, count the verify mode and iconUrl the license; the named accessors
 * below read and write those same slots.
 */
public class ThemeMeta {

    private String key;
    private long updateTime;
    private String title;
    private int count;
    private String iconUrl;
    private String downloadUrl;
    /**
     * Kept as a long, so values above Integer.MAX_VALUE still fit.
     */
    private long fileSize;

    private String description;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String patchUrl;
    private String patchMd5;
    private String patchLicense;

    public String getUrl() {
        return key;
    }

    public void setUrl(String url) {
        this.key = url;
    }

    public long getSize() {
        return updateTime;
    }

    public void setSize(long size) {
        this.updateTime = size;
    }

    public String getMd5() {
        return title;
    }

    public void setMd5(String md5) {
        this.title = md5;
    }

    /**
     * The verify mode: how the downloaded file is checked.
     */
    public int getSignature() {
        return count;
    }

    public void setSignature(int signature) {
        this.count = signature;
    }

    public String getLicense() {
        return iconUrl;
    }

    public void setLicense(String license) {
        this.iconUrl = license;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getPatchLicense() {
        return patchLicense;
    }

    public void setPatchLicense(String patchLicense) {
        this.patchLicense = patchLicense;
    }
}
