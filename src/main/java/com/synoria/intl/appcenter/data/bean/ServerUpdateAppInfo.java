package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;

/**
 * A newer version of an installed app that the store offers: what an update downloads.
 */
public class ServerUpdateAppInfo implements Serializable {
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    public String apkMd5;
    public long sizeInByte;
    public String iconUrl;

    /** The update an app's page or row offers: the version the store has of it. */
    public static ServerUpdateAppInfo toServerUpdateAppInfo(AppBean app) {
        ServerUpdateAppInfo info = new ServerUpdateAppInfo();
        info.packageName = app.packageName;
        info.appName = app.appName;
        info.versionCode = app.versionCode;
        info.versionName = app.versionName;
        info.apkUrl = app.apkUrl;
        info.apkMd5 = app.apkMd5;
        info.sizeInByte = app.sizeInByte;
        info.iconUrl = app.iconUrl;
        return info;
    }

    /** The app at the version this update offers. */
    public AppBean toAppBean() {
        AppBean app = new AppBean();
        app.packageName = packageName;
        app.appName = appName;
        app.versionCode = versionCode;
        app.versionName = versionName;
        app.apkUrl = apkUrl;
        app.apkMd5 = apkMd5;
        app.sizeInByte = sizeInByte;
        app.iconUrl = iconUrl;
        app.isUpdate = true;
        return app;
    }
}
