/*
 * Parsed form of a collection with its apps, supplementary apps, child collections and colors,
 * where fastjson JSONField names map server keys onto fields, plus converters to CollectionBean.
 * collectionEntityToBean copies the scalars, hands the two app arrays to
 * AppEntity.appEntitiesToBeanList, and hands the child array to the nested ChildCollectionEntity
 * converter. collectionEntitiesToBeanList applies it element by element.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CollectionEntity {
    /**
     * Read from the key collectionId; the other annotated fields likewise take the key named in
     * their annotation.
     */
    @JSONField(name = "collectionId")
    public String id;
    @JSONField(name = "collectionName")
    public String name;
    @JSONField(name = "collectionPicUrl")
    public String imageUrl;
    @JSONField(name = "collectionDesc")
    public String detail;
    @JSONField(name = "showMore")
    public boolean hasMore;
    public int type;

    @JSONField(name = "appInfoModelList")
    public AppEntity[] appEntities;
    @JSONField(name = "appSupplementList")
    public AppEntity[] subAppEntities;
    @JSONField(name = "childCollectionModelList")
    public ChildCollectionEntity[] childCollectionEntities;

    public String themeColor;
    public String titleTextColor;
    public String bodyTextColor;
    public String btnBackgroundColor;
    public String btnTextColor;
    public String actionBarBackgroundColor;
    public String actionBarTextColor;

    public String borderColor;
    public String upperBackgroundColor;
    public String upperBackgroundColorFourty;
    public String showType;

    @JSONField(name = "count")
    public int count;
    @JSONField(name = "nextFlag")
    public boolean nextFlag;
    /**
     * Copied to the bean's adLocations field, not to a field named locations.
     */
    public String locations;
    public int adsType;
    /**
     * Nested holder for one child collection tile; its converters are private, so only
     * CollectionEntity can turn it into a bean.
     */
    public static class ChildCollectionEntity {
        @JSONField(name = "childPicUrl")
        public String imageUrl;
        @JSONField(name = "childType")
        public int type;
        /**
         * The JSON key forward fills key, which is passed on unchanged as the bean's key.
         */
        @JSONField(name = "forward")
        public String key;
        @JSONField(name = "childName")
        public String childName;
        @JSONField(name = "collectionId")
        public String collectionId;
        //背景色值
        public String cardBackgroundColor;

        /**
         * Returns null for a null entity; otherwise copies all six fields one to one.
         */
        private static CollectionBean.ChildCollectionBean childCollectionEntityToBean(ChildCollectionEntity entity) {
            if (entity == null) return null;
            CollectionBean.ChildCollectionBean bean = new CollectionBean.ChildCollectionBean();
            bean.imageUrl = entity.imageUrl;
            bean.type = entity.type;
            bean.key = entity.key;
            bean.childName = entity.childName;
            bean.collectionId = entity.collectionId;
            bean.cardBackgroundColor = entity.cardBackgroundColor;
            return bean;
        }

        /**
         * A null array gives null, not an empty array; otherwise the result has the same length,
         * with a null slot wherever the input had one, e.g. 4 entries with one null give 4 slots,
         * one of them null.
         */
        private static CollectionBean.ChildCollectionBean[] childCollectionEntitiesToBeans(ChildCollectionEntity[] entities) {
            if (entities == null) return null;
            CollectionBean.ChildCollectionBean[] beans = new CollectionBean.ChildCollectionBean[entities.length];
            for (int index = 0; index < beans.length; index++) {
                beans[index] = childCollectionEntityToBean(entities[index]);
            }
            return beans;
        }
    }

    /*
    * entity to bean
    * */
    public static List<CollectionBean> collectionEntitiesToBeanList(CollectionEntity[] entities) {
        // Stays null when the array is null, unlike AppEntity's converters, which return empty
        // lists; null elements become null entries, so the list length always equals the array
        // length.
        List<CollectionBean> beans = null;
        if (entities != null) {
            beans = new ArrayList<CollectionBean>(entities.length);
            for (CollectionEntity e : entities) {
                beans.add(collectionEntityToBean(e));
            }
        }
        return beans;
    }

    public static CollectionBean collectionEntityToBean(CollectionEntity entity) {
        if (entity == null) return null;

        CollectionBean bean = new CollectionBean();
        bean.id = entity.id;
        bean.name = entity.name;
        bean.imageUrl = entity.imageUrl;
        bean.detail = entity.detail;
        bean.hasMore = entity.hasMore;
        bean.type = entity.type;

        bean.themeColor = entity.themeColor;
        bean.titleTextColor = entity.titleTextColor;
        bean.bodyTextColor = entity.bodyTextColor;
        bean.btnBackgroundColor = entity.btnBackgroundColor;
        bean.actionBarBackgroundColor = entity.actionBarBackgroundColor;
        bean.btnTextColor = entity.btnTextColor;
        bean.actionBarTextColor = entity.actionBarTextColor;

        // AppEntity.appEntitiesToBeanList gives an empty list for a missing array and drops null
        // apps, so the apps list can be shorter than the array.
        bean.apps = AppEntity.appEntitiesToBeanList(entity.appEntities);

        bean.otherApps = AppEntity.appEntitiesToBeanList(entity.subAppEntities);
        // Unlike the app lists, child collections stay null when the JSON omitted them.
        bean.childCollections = ChildCollectionEntity.childCollectionEntitiesToBeans(entity.childCollectionEntities);


        bean.count = entity.count;
        bean.nextFlag = entity.nextFlag;

        bean.borderColor = entity.borderColor;
        bean.upperBackgroundColor = entity.upperBackgroundColor;
        bean.upperBackgroundColorFourty = entity.upperBackgroundColorFourty;
        bean.showType = entity.showType;

        bean.adsType = entity.adsType;
        bean.adLocations = entity.locations;

        return bean;
    }
}
