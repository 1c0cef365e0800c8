/*
 * Identifies a resource by id, category, version and package name, with value equality so keys
 * work in hash-based collections. equals and hashCode use the same four fields, so equal keys
 * always hash alike.
 */
package com.meizu.customizecenter.model.resource;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 资源对像Key统一抽象
 *
 */
public class ResourceKey implements Serializable{
    /**
     * 资源ID
     */
    private long resourceId = 0;

    /**
     * 资源分类
     */
    private String category;

    /**
     * 资源版本
     */
    private String version;

    /**
     * 资源包名
     */
    private String packageName;

    /**
     * 构造对像
     */
    public ResourceKey(){

    }

    /**
     * 构造对像
     */
    public ResourceKey(long resourceId, String category, String version){
        // Leaves packageName null, so such a key equals another key only if that key's packageName
        // is also null.
        this.resourceId = resourceId;
        this.category = category;
        this.version = version;
    }

    /**
     * 获取资源ID
     */
    public long getResourceId() {
        return resourceId;
    }

    /**
     * 设置资源ID
     */
    public void setResourceId(long resourceId) {
        // The fields are mutable: changing any of them after a key is placed in a HashMap or
        // HashSet changes its hash, and the key may then not be found.
        this.resourceId = resourceId;
    }

    /**
     * 获取资源种类
     */
    public String getCategory() {
        return category;
    }

    /**
     * 设置资源分类
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 获取资源版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 设置资源版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses and yields false for null, which reaches the final
        // return false.
        if ( o instanceof ResourceKey ) {
            ResourceKey key = (ResourceKey) o;
            String packageName = key.getPackageName();
            String category = key.getCategory();
            String version = key.getVersion();
            // TextUtils.equals treats two nulls as equal, which matches hashCode using 0 for a
            // null field.
            return TextUtils.equals(packageName, this.packageName) &&
                    TextUtils.equals(category, this.category) &&
                    TextUtils.equals(version, this.version) &&
                    key.getResourceId() == this.resourceId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, id
        // 4294967297 has both halves equal to 1 and gives 0.
        int result = (int) (resourceId ^ (resourceId >>> 32));
        // Each string is mixed in with the multiplier 31, in the order packageName, category,
        // version. This order differs from the one in equals but does not affect correctness.
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }
}
