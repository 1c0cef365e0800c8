/*
 * Holds one theme row as plain fields, each read and written through its own getter and setter
 * with no checks, defaults or conversion; getVersionCode is the one method outside those pairs, a
 * second reader of the version field.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "THEME".
 */
public class ThemeRecord {

    /**
     * Boxed, so a record whose id was never set returns null here, while every int and long field
     * of a fresh record reads 0.
     */
    private Long id;
    private String packageName;
    private String name;
    private String path;
    private String author;
    private String date;
    private String description;
    /**
     * Backs both getVersion and getVersionCode, so setVersion changes what both return.
     */
    private int version;
    private String versionName;
    private String key;
    private String matchVersion;
    private int mtpkVersion;
    private int mzos;
    /**
     * A primitive long, so an unset value reads 0, never null.
     */
    private long lastModifiedTime;
    /**
     * Kept as the raw String given; nothing here parses or checks it.
     */
    private String items;
    private int needUpdates;
    private int downloadCallback;
    /**
     * Boxed like id: null means never set, and unboxing a null sortTime into a long throws
     * NullPointerException.
     */
    private Long sortTime;
    private int flag;
    private int visible;

    /**
     * Leaves every String and boxed field null and every primitive 0; callers fill the record
     * through the setters.
     */
    public ThemeRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMatchVersion() {
        return matchVersion;
    }

    public void setMatchVersion(String matchVersion) {
        this.matchVersion = matchVersion;
    }

    public int getMtpkVersion() {
        return mtpkVersion;
    }

    public void setMtpkVersion(int mtpkVersion) {
        this.mtpkVersion = mtpkVersion;
    }

    public int getMzos() {
        return mzos;
    }

    public void setMzos(int mzos) {
        this.mzos = mzos;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public int getNeedUpdates() {
        return needUpdates;
    }

    public void setNeedUpdates(int needUpdates) {
        this.needUpdates = needUpdates;
    }

    public int getDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(int downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public Long getSortTime() {
        return sortTime;
    }

    /**
     * Takes null as well, which puts the value back to its unset state.
     */
    public void setSortTime(Long sortTime) {
        this.sortTime = sortTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /** The package version, as the update check sends it. */
    public int getVersionCode() {
        // Returns the same field as getVersion, so the two never differ; a record whose version
        // was never set reports 0.
        return version;
    }

}
