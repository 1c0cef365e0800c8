/*
 * Plain data holder describing one app's type, time, package names and version.
 */
package com.synoria.intl.appcenter.data.net.entity;

public class AddAppUploadEntity {
    public int type;
    public String dateTime;
    public String packageName;
    public String storePakName;
    public int versionCode;
    public String versionName;
}
