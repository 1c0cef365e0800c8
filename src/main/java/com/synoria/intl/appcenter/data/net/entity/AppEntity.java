/*
 * Parsed form of an app summary, where fastjson JSONField names map server keys onto fields, plus
 * static converters to AppBean. Every list converter funnels each non-null element through
 * appEntityToBean with position "-1". The recommend variant then stamps the list-level scnrType,
 * algoVer and bizId onto each bean, along with a serial id. Conversion reads size unit strings
 * from the application's resources, so AppCenterApplication must be initialised before any call.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class AppEntity {
    public int id;
    public String appName;
    public String packageName;
    @JSONField(name = "smallIcon")
    public String iconUrl;
    public String versionName;
    public int versionCode;
    @JSONField(name = "appCategory")
    public String category;
    @JSONField(name = "sizeFmt")
    public String sizeWithUnit;
    @JSONField(name = "sizeLong")
    public long sizeInByte;
    public String appType;
    @JSONField(name = "operatingSystem")
    public String androidVersion;
    @JSONField(name = "downloadUrl")
    public String apkUrl;
    @JSONField(name = "fileMd5")
    public String apkMd5;
    @JSONField(name = "textDetail")
    public String detail;
    @JSONField(name = "screenShotList")
    public ArrayList<String> screenShot;
    public float score;
    public String numDownloads;
    public String joinNum;
    public String appRank;
    public String uploadDate;
    public String updateDate;
    public String createDate;
    @JSONField(name = "source")
    public int CPSource;
    @JSONField(name="developer")
    public String developerName;

    public String isAds;
    /**
     * Starts at 1, so a response without this key still yields 1 after parsing; only a key that is
     * present overwrites it.
     */
    public int outterApp = 1;

    /*
    * entity to bean
    * */
    public static List<AppBean> appEntitiesToBeanList(AppEntity[] entities) {
        List<AppBean> list = new ArrayList<>();
        if (entities != null) {
            for (AppEntity e : entities) {
                if (e != null) list.add(appEntityToBean(e, "-1"));
            }
        }
        return list;
    }

    /**
     * Same as the array overload: an empty list for null input, null elements dropped, and
     * position always "-1".
     */
    public static List<AppBean> appEntitiesToBeanList(List<AppEntity> entities) {
        List<AppBean> list = new ArrayList<>();
        if (entities != null) {
            for (AppEntity e : entities) {
                if (e != null) list.add(appEntityToBean(e, "-1"));
            }
        }
        return list;
    }

    /**
     * Converts recommend app entities to beans, filling scnrType, algoVer, bizId and serial_id into AppBeans
     *
     * @param listEntity recommend app list entity
     * @return App beans with recommend params
     */
    public static List<AppBean> recommendEntitiesToBeanList(RecommendListEntity listEntity) {
        // listEntity itself is not null-checked, so a null argument throws NullPointerException
        // here; only its recommendList may be null, which gives an empty list.
        List<AppEntity> entities = listEntity.recommendList;

        List<AppBean> list = new ArrayList<>();
        if (entities != null) {
            for (AppEntity e : entities) {
                if (e != null) {
                    AppBean bean = appEntityToBean(e, "-1");
                    bean.scnrType = listEntity.scnrType;
                    bean.algoVer = listEntity.algoVer;
                    bean.bizId = listEntity.bizId;
                    // This is string concatenation, not addition: a clock of 1000 ms and an id of
                    // 42 give "100042". Two beans converted within the same millisecond differ
                    // only through their ids.
                    bean.serial_id= "" + System.currentTimeMillis()+bean.id;
                    list.add(bean);
                }
            }
        }
        return list;
    }

    public static AppBean appEntityToBean(AppEntity appEntity,String collectionPosition) {
        if (appEntity == null) return null;
        AppBean bean = new AppBean();
        bean.id = appEntity.id;
        bean.appName = appEntity.appName;
        bean.packageName = appEntity.packageName;
        bean.iconUrl = appEntity.iconUrl;
        bean.versionName = appEntity.versionName;
        bean.versionCode = appEntity.versionCode;
        bean.category = appEntity.category;
        bean.sizeStr = appEntity.sizeWithUnit;
        bean.sizeInByte = appEntity.sizeInByte;
        // Formats the byte count with the unit labels from the sizeUnit string array, while
        // sizeStr keeps the server's own formatted text.
        bean.sizeInMb = FileSizeFormatter.formatSize(appEntity.sizeInByte,AppCenterApplication.getInstance().getResources().getStringArray(R.array.sizeUnit));
        bean.appType = appEntity.appType;
        bean.androidVersion = appEntity.androidVersion;
        bean.apkUrl = appEntity.apkUrl;
        bean.apkMd5 = appEntity.apkMd5;
        bean.detail = appEntity.detail;
        if (appEntity.screenShot != null) {
            bean.screenShot = appEntity.screenShot.toArray(new String[appEntity.screenShot.size()]);
        }
        bean.score = appEntity.score;
        bean.appRank = appEntity.appRank;
        bean.numDownloads = appEntity.numDownloads;
        bean.joinNum = appEntity.joinNum;
        bean.uploadDate = appEntity.uploadDate;
        bean.updateDate = appEntity.updateDate;
        bean.createDate = appEntity.createDate;
        bean.CPSource = appEntity.CPSource;
        bean.collectionPosition=collectionPosition;
        bean.isAds = appEntity.isAds;
        bean.developerName = appEntity.developerName;
        bean.outterApp = appEntity.outterApp;
        // Every bean from this converter gets verify_mode 2, whatever the entity holds.
        bean.verify_mode = 2;
        return bean;
    }
}
