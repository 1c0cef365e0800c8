/*
 * Converts one page of collection icons into a PageCollectionIconBean: nextFlag is copied and the
 * icon array goes through CollectionIconEntity.iconEntitiesToBeans. A null entity gives null.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.PageCollectionIconBean;

public class PageCollectionIconEntity {

    public CollectionIconEntity[] list;
    public boolean nextFlag;

    public static PageCollectionIconBean pageCollectionIconEntityToBean(PageCollectionIconEntity entity) {
        if (entity == null) return null;
        PageCollectionIconBean bean = new PageCollectionIconBean();
        bean.nextFlag = entity.nextFlag;
        bean.list = CollectionIconEntity.iconEntitiesToBeans(
                entity.list);
        return bean;
    }
}
