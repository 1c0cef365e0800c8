/*
 * Holds a collection code, a picture URL and a list of app icon entries, and converts entities
 * into CollectionIconBean objects.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.AppIconBean;
import com.synoria.intl.appcenter.data.bean.CollectionIconBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CollectionIconEntity {
    public String collectionCode;
    public String collectionPicUrl;
    public List<AppIconEntity> appInfoList;

    /*
    * entity to bean
    * */
    public static List<CollectionIconBean> iconEntitiesToBeans(CollectionIconEntity[] entities) {
        // Returns null for a null array; otherwise returns a list in which null entities are
        // skipped, e.g. 3 entities with one null give 2 beans.
        List<CollectionIconBean> beans = null;
        if (entities != null) {
            beans = new ArrayList<CollectionIconBean>();
            for (CollectionIconEntity e : entities) {
                if (e != null) beans.add(iconEntityToBean(e));
            }
        }
        return beans;
    }

    /**
     * Returns null for a null entity; the collection code and picture URL are copied directly.
     */
    public static CollectionIconBean iconEntityToBean(CollectionIconEntity entity) {
        if (entity == null) return null;
        CollectionIconBean bean = new CollectionIconBean();
        bean.collectionCode = entity.collectionCode;
        bean.collectionPicUrl = entity.collectionPicUrl;
        if (bean.appInfoList != null) {
            for (AppIconEntity appIconEntity : entity.appInfoList) {
                AppIconBean appIconBean = new AppIconBean();
                if (appIconEntity != null) {
                    appIconBean.packageName = appIconEntity.packageName;
                    appIconBean.smallIcon = appIconEntity.smallIcon;
                    bean.appInfoList.add(appIconBean);
                }
            }
        }

        return bean;
    }
}
