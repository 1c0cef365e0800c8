/*
 * Parsed form of an app's detail record, where fastjson JSONField names map server keys onto
 * fields, plus a static converter to AppDetailBean. The converter copies scalars one by one and
 * turns the screenshot list into an array. It rebuilds the permission list through the nested
 * PermissonEntity and the category list through CategoryEntity.categoryEntityListToBeanList.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.bean.AppPermissonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class AppDetailEntity {
    public int id;
    public String appName;
    public String packageName;
    /**
     * fastjson fills this field from the JSON key smallIcon, not iconUrl; the same renaming
     * applies to every annotated field below, so changing a name here changes which key is read.
     */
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
    public String developer;
    public int recomendOver;
    public String appCategoryId;
    public String categoryIcon;
    public String updateTime;
    public String sourceName;
    public int permissionsNum;
    public boolean recommendFlag;
    public int status;
    /**
     * Each element is a nested PermissonEntity holding two code strings, which appEntityToBean
     * converts into AppPermissonBean entries.
     */
    public List<AppDetailEntity.PermissonEntity> permissionList;
    public List<CategoryEntity> categoryList;
    public static class PermissonEntity{
        public  String permission_code;
        public String permission_group_code;
    }

    /*
    * entity to bean
    * */
    public static AppDetailBean appEntityToBean(AppDetailEntity entity){
        // Null input gives a null bean, so callers must check the result.
        if (entity == null) return null;
        AppDetailBean bean = new AppDetailBean();
        bean.id = entity.id;
        bean.appName = entity.appName;
        bean.packageName = entity.packageName;
        bean.iconUrl = entity.iconUrl;
        bean.versionName = entity.versionName;
        bean.versionCode = entity.versionCode;
        bean.category = entity.category;
        bean.sizeStr = entity.sizeWithUnit;
        bean.sizeInByte = entity.sizeInByte;
        bean.appType = entity.appType;
        bean.androidVersion = entity.androidVersion;
        bean.apkUrl = entity.apkUrl;
        bean.apkMd5 = entity.apkMd5;
        bean.detail = entity.detail;
        // When no screenshot list arrived, the bean's screenShot keeps its own default instead of
        // becoming an empty array; otherwise a list of 3 URLs becomes a String array of length 3
        // in the same order.
        if (entity.screenShot != null){
            bean.screenShot = entity.screenShot.toArray(new String[entity.screenShot.size()]);
        }
        bean.score = entity.score;
        bean.appRank = entity.appRank;
        bean.numDownloads = entity.numDownloads;
        bean.joinNum = entity.joinNum;
        bean.uploadDate = entity.uploadDate;
        bean.updateDate = entity.updateDate;
        bean.createDate = entity.createDate;
        bean.CPSource = entity.CPSource;
        bean.developer = entity.developer;

        bean.appCategoryId = entity.appCategoryId;
        bean.categoryIcon = entity.categoryIcon;
        bean.updateTime = entity.updateDate;
        bean.sourceName =entity.sourceName;
        bean.permissionsNum =entity.permissionsNum;
        bean.recomendOver=entity.recomendOver;
        bean.recommendFlag=entity.recommendFlag;
        bean.status=entity.status;
        // The permission list is always set, and is empty when permissionList is null; a null
        // element inside the list would throw NullPointerException on field access.
        List<AppPermissonBean> permissonBeanlist = new ArrayList<AppPermissonBean>();
        if (entity.permissionList != null) {
            for (PermissonEntity permison :entity.permissionList ) {
                AppPermissonBean appPermissonBean = new AppPermissonBean();
                appPermissonBean.permission_code = permison.permission_code;
                appPermissonBean.permission_group_code= permison.permission_group_code;
                permissonBeanlist.add(appPermissonBean);
            }
        }
        bean.permissonList=permissonBeanlist;
        // categoryEntityListToBeanList builds an ArrayList, so the cast holds, and a null
        // categoryList yields an empty list rather than null.
        bean.categoryList = (ArrayList) CategoryEntity.categoryEntityListToBeanList(entity.categoryList);
        return bean;
    }
}
