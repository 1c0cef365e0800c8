/*
 * Converts one page of apps into a PageAppBean, copying nextFlag and mapping the app array through
 * AppEntity.appEntitiesToBeanList; a null entity gives null.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.PageAppBean;

public class PageAppEntity {
    public AppEntity[] list;
    public boolean nextFlag;


    /**
     * PageAppEntity转为PageAppBean
     */
    public static PageAppBean PageEntityToBean(PageAppEntity entity) {
        if (entity == null) return null;
        PageAppBean bean = new PageAppBean();
        bean.nextFlag = entity.nextFlag;
        bean.list = AppEntity.appEntitiesToBeanList(entity.list);
        return bean;
    }
}
