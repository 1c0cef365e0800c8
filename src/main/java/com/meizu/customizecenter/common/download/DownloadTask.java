package com.meizu.customizecenter.common.download;

import android.net.ConnectivityManager;

/**
 * One file to download, as screens and the update checks describe it. Downloader works on its
 * own DownloadInfo, made from a task with {@link Downloader.DownloadInfo#DownloadInfo(DownloadTask,
 * Downloader.DownloadListener)} and turned back with {@link Downloader.DownloadInfo#getTaskInfo()};
 * the database row is a DownloadEntity. Tasks are equal when their packages are.
 */
public class DownloadTask {
    private long id;
    private String packageName;
    private String name;
    private String url;
    private int versionCode;
    private int mzos;
    private int downloadType;
    private String md5;
    private long size;
    private int verifyMode;
    private boolean mobileNet;
    private int operate;
    private String iconUrl;
    private String eventPath;
    private int status;
    private String path;
    private long totalSize;
    private boolean autoInstall;

    public DownloadTask() {
    }

    /**
     * @param downloadType 0 theme, 2 ringtone, 3 font, 4 theme patch
     * @param networkType  the network the download starts on; a download started on mobile data
     *                     may go on over mobile data
     * @param operate      0 download, 2 update, 3 trial, 4 stored spare package
     */
    public DownloadTask(long id, String packageName, String name, String url, int versionCode, int mzos,
                        int downloadType, String md5, long size, int verifyMode, int networkType,
                        int operate, String iconUrl, String eventPath) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.url = url;
        this.versionCode = versionCode;
        this.mzos = mzos;
        this.downloadType = downloadType;
        this.md5 = md5;
        this.size = size;
        this.verifyMode = verifyMode;
        this.mobileNet = networkType == ConnectivityManager.TYPE_MOBILE;
        this.operate = operate;
        this.iconUrl = iconUrl;
        this.eventPath = eventPath;
    }

    /**
     * The database key of the task's row: its package name.
     */
    public String getKey() {
        return packageName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMzos() {
        return mzos;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public boolean isMobileNet() {
        return mobileNet;
    }

    public void setMobileNet(boolean mobileNet) {
        this.mobileNet = mobileNet;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getEventPath() {
        return eventPath;
    }

    /**
     * The download state, as {@link DownloadTaskListener#onStateChanged} numbers it.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        String other = ((DownloadTask) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadTask{id=" + id + ", packageName='" + packageName + "', name='" + name + "', url='" + url
                + "', versionCode=" + versionCode + ", downloadType=" + downloadType + ", operate=" + operate
                + ", status=" + status + "}";
    }
}
