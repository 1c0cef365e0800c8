/*
 * Wraps one page of apps with a last-page flag and converts it to an AppListBean.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.AppListBean;

import java.util.ArrayList;

/**
 * 不要忘记 添加 无参数的构造
 */

public class AppListEntity {
    public boolean last;
    public ArrayList<AppEntity> appInfoList;

    public static AppListBean entityToBean(AppListEntity entity) {
        if (entity == null) return null;
        AppListBean appListBean = new AppListBean();
        appListBean.last = entity.last;
        // Never null: a missing appInfoList gives an empty list, and null entries are dropped.
        appListBean.appList = AppEntity.appEntitiesToBeanList(entity.appInfoList);
        return appListBean;
    }

}
