/*
 * A plain serializable data holder for one theme package, filled through setters after the
 * no-argument constructor. Identity is the pair of package name and file path: equals and hashCode
 * use only those two fields, so records that differ in version or items still count as the same
 * theme. The two component sets behave differently. setApplyItems swaps null for an empty set,
 * while setItems stores whatever it is given.
 */
package com.meizu.customizecenter.common.theme.common.theme;

import android.text.TextUtils;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 主题元数据: one theme package as read from its description.xml or from the theme table.
 */
public class ThemeData extends BaseHomeInfo implements Serializable {

    /**
     * The fixed id keeps stored instances readable while later field changes stay compatible with
     * Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /** 包名 */
    private String packageName;
    /** 名称 */
    private String name;
    /** 文件路径 */
    private String path;
    private String author;
    private String date;
    private String description;
    /** 版本号 */
    private int version;
    private String versionName;
    private String key;
    /**
     * Held as a string, unlike version and mtpkVersion, which are ints.
     */
    private String matchVersion;
    private int mtpkVersion;
    private int mzos;
    /** 文件修改时间 */
    private long lastModifiedTime;
    /** 主题包含的组件 */
    private Set<String> items = new HashSet<String>();
    /**
     * The two flags are stored and returned only; nothing in this class reads them.
     */
    private boolean needUpdates;
    private boolean downloadCallback;
    /** 混合应用时此主题提供的组件 */
    private Set<String> applyItems = new HashSet<String>();
    /** 是否试用主题 */
    private boolean trialTheme;

    /**
     * Needed for serialization-style creation; every field starts at its default, and both sets
     * start empty.
     */
    public ThemeData() {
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

    /**
     * @return 主题包含的组件，可为空
     */
    public Set<String> getItems() {
        return items;
    }

    /**
     * Stores the caller's set as given, null included, so getItems can return null and later
     * changes to that set show through.
     */
    public void setItems(Set<String> items) {
        this.items = items;
    }

    public boolean isNeedUpdates() {
        return needUpdates;
    }

    public void setNeedUpdates(boolean needUpdates) {
        this.needUpdates = needUpdates;
    }

    public boolean isDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(boolean downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * @return 混合应用时此主题提供的组件，不为空
     */
    public Set<String> getApplyItems() {
        return applyItems;
    }

    public void setApplyItems(Set<String> applyItems) {
        // A null argument becomes a fresh empty set, which keeps the non-null promise of
        // getApplyItems.
        this.applyItems = (applyItems != null) ? applyItems : new HashSet<String>();
    }

    public boolean isTrialTheme() {
        return trialTheme;
    }

    public void setIsTrialTheme(boolean trialTheme) {
        this.trialTheme = trialTheme;
    }

    /**
     * Two ThemeData are the same theme when package name and file path agree.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut before any field comparison.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses, which are then compared on the same
        // two fields.
        if (!(o instanceof ThemeData)) {
            return false;
        }
        ThemeData other = (ThemeData) o;
        // TextUtils.equals treats two nulls as equal. Two records for the same package at the same
        // path but with versions 3 and 4 are therefore equal, so a HashSet keeps only the first
        // one added.
        return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, with null counting as 0, so equal objects hash
        // alike. Null package and null path give 0.
        int result = packageName != null ? packageName.hashCode() : 0;
        return 31 * result + (path != null ? path.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Leaves out author, date, description, key, matchVersion and the boolean flags.
        return "ThemeData [packageName=" + packageName + ", name=" + name + ", path=" + path
                + ", version=" + version + ", versionName=" + versionName + ", mzos=" + mzos
                + ", mtpkVersion=" + mtpkVersion + ", lastModifiedTime=" + lastModifiedTime
                + ", items=" + items + ", applyItems=" + applyItems + "]";
    }
}
