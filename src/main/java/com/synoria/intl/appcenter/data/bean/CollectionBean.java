/*
 * Describes one collection shown on a page: its identity, its apps split into the first shown ones
 * and the rest, child entry cards, colors, and ad and module placement data.
 * PageBean.getCollections builds these from ModuleBean values. clone makes a shallow copy, so the
 * copy shares its lists and its child array with the original. ChildCollectionBean describes one
 * card that leads to another collection or target.
 */
package com.synoria.intl.appcenter.data.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class CollectionBean implements Serializable, Cloneable {

    @Nullable
    public String id;
    public String moduleId;
    @Nullable
    public String name;
    @Nullable
    public String imageUrl;
    @Nullable
    public String detail;
    public boolean hasMore;

    public int type;


    /**
     * Holds up to the module's showNumber apps. It is null when the module has no items.
     */
    @Nullable
    public List<AppBean> apps;

    @Nullable
    public ChildCollectionBean[] childCollections;

    /**
     * Holds the apps past the module's showNumber. It is null when there are none or showNumber is
     * 0.
     */
    @Nullable
    public List<AppBean> otherApps;

    public String actionBarBackgroundColor;
    public String themeColor;
    public String bodyTextColor;
    public String titleTextColor;
    public String btnBackgroundColor; //文字背景色
    public String btnTextColor;//文字颜色
    public String borderColor;//区块边框颜色
    public String actionBarTextColor;
    public String upperBackgroundColor;
    public String upperBackgroundColorFourty;

    public int adsType;         // 广告样式
    public String adLocations;  // 广告位标识
    public int moduleType;
    public int modulePostion;
    public int refreshPostion; //刷新位置
    public String contentSetNo;
    public int count;
    /**
     * Set as the inverse of the module's hasMore.
     */
    public boolean nextFlag;
    public String showType;

    /**
     * super.clone can only throw here if Cloneable were dropped, so the catch turns that case into
     * an AssertionError.
     */
    @Override
    public CollectionBean clone() {
        CollectionBean collection = null;
        try {
            collection = (CollectionBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new AssertionError();
        }
        return collection;
    }

    public static class ChildCollectionBean implements Serializable {
        /**
         * Stays -1 when ModuleBean meets a forward type or item type it does not map.
         */
        public int type = -1;
        @Nullable
        public String childName;
        @Nullable
        public String key;
        @Nullable
        public String imageUrl;
        public String collectionId;
        public String collectionName;
        public int modulePosition;

        public boolean exposured;
        public String cardBackgroundColor;
    }

}
