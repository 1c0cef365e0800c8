/*
 * Holds one row of the DOWNLOAD_TASK table as plain fields; DownloadTaskDao copies each field to
 * and from its column in the order its Properties list gives.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "DOWNLOAD_TASK".
 */
public class DownloadEntity {

    /**
     * Null until the row is inserted, and DownloadTaskDao then sets it to the new row id; a null
     * id lets SQLite choose one.
     */
    private Long id;
    /**
     * String fields are left unbound when null, so their columns store NULL and read back as null.
     */
    private String key;
    /**
     * Primitive fields such as this are always bound on write, so rows written through the DAO
     * never hold NULL here; an unset field is stored as 0.
     */
    private int status;
    private int type;
    private long size;
    private String url;
    private String packageName;
    private String path;
    private long totalSize;
    private int autoInstall;
    private int version;
    private String name;
    private int mzos;
    private String fileMd5;
    private int verifyMode;
    /**
     * Stored as 1 for true and 0 for false; on read, any nonzero value counts as true.
     */
    private boolean mobileNet;
    private int operate;
    private String eventPath;

    public DownloadEntity() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by DownloadTaskDao after each insert, with the row id SQLite reports.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    public int getAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(int autoInstall) {
        this.autoInstall = autoInstall;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMzos() {
        return mzos;
    }

    public void setMzos(int mzos) {
        this.mzos = mzos;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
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

    public String getEventPath() {
        return eventPath;
    }

    public void setEventPath(String eventPath) {
        this.eventPath = eventPath;
    }

}
