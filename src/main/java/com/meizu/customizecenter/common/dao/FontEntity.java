/*
 * Plain holder for one font row: twenty fields, each a boxed wrapper type, read and written only
 * through matching getter and setter pairs with no checks or conversion. Because every field is a
 * wrapper, each value starts as null, and a getter returns null until its setter has run. Callers
 * that unbox version, type or the time fields therefore have to handle the null case.
 * getIdentifier and getVersionCode are extra views over packageName and version, and toString
 * prints a short subset of the fields.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "FONT".
 */
public class FontEntity {

    /**
     * Primary key value; like every field here it stays null until a setter assigns it.
     */
    private Long id;
    /**
     * Also returned by getIdentifier, so the two accessors always report the same value.
     */
    private String packageName;
    private String name;
    /**
     * Boxed version number; getVersionCode returns this same field, so setVersion changes both.
     */
    private Integer version;
    private String path;
    private Integer mtpkVersion;
    private Integer mzos;
    private String author;
    private String description;
    private String date;
    private String versionName;
    /**
     * Held as a boxed Long, so an unset time is null rather than 0.
     */
    private Long lastModifiedTime;
    private Integer needUpdates;
    private Integer downloadCallback;
    private Integer type;
    private Long sortTime;
    private Integer flag;
    private Integer active;
    private Integer visible;
    private Long lastUsedTime;

    /**
     * Leaves every field null; values are filled in afterwards through the setters.
     */
    public FontEntity() {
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

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getMtpkVersion() {
        return mtpkVersion;
    }

    public void setMtpkVersion(Integer mtpkVersion) {
        this.mtpkVersion = mtpkVersion;
    }

    public Integer getMzos() {
        return mzos;
    }

    public void setMzos(Integer mzos) {
        this.mzos = mzos;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(Long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public Integer getNeedUpdates() {
        return needUpdates;
    }

    public void setNeedUpdates(Integer needUpdates) {
        this.needUpdates = needUpdates;
    }

    public Integer getDownloadCallback() {
        return downloadCallback;
    }

    public void setDownloadCallback(Integer downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSortTime() {
        return sortTime;
    }

    public void setSortTime(Long sortTime) {
        this.sortTime = sortTime;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(Long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    /** The font identifier, which is its package name. */
    public String getIdentifier() {
        // Reads the packageName field directly, so a font whose package name was never set has a
        // null identifier.
        return packageName;
    }

    /** The font version, as the update check sends it. */
    public Integer getVersionCode() {
        // Returns the boxed version field unchanged; it is null when setVersion has not run, and
        // unboxing that to int throws NullPointerException.
        return version;
    }

    @Override
    public String toString() {
        // Prints only packageName, name, version, path, type and lastModifiedTime. String
        // concatenation turns any null field into the text null instead of throwing.
        return "FontEntity{packageName='" + packageName + "', name='" + name + "', version=" + version
                + ", path='" + path + "', type=" + type + ", lastModifiedTime=" + lastModifiedTime + "}";
    }

}
