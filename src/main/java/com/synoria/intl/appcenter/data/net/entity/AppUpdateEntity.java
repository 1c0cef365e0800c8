/*
 * Holds one app's package name, version code and file MD5.
 */
package com.synoria.intl.appcenter.data.net.entity;

/**
 * 不要忘记 添加 无参数的构造
 */

public class AppUpdateEntity {
   public String packageName;
    public int versionCode;
    public String fileMd5;

    /**
     * Arguments come in the order name, md5, versionCode, which differs from the field order.
     */
    public AppUpdateEntity(String packageName, String md5 , int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.fileMd5 = md5;
    }
}
