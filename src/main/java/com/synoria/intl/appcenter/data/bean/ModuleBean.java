/*
 * Describes a page module as the server sends it, with its items and display settings, and turns
 * itself into the parts a CollectionBean needs. getApps returns the apps of the first showNumber
 * items, and getOtherApps returns the apps after that cutoff. getChildrenCollections builds entry
 * cards from the module or from its items, depending on style. PageBean.getCollections calls all
 * three in turn. The first two write module data straight into the shared AppBean objects.
 */
package com.synoria.intl.appcenter.data.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModuleBean implements Serializable, Cloneable {
    public String id;
    public String collectionId;
    public String name;
    public String imageUrl;   // 模块图标
    /**
     * Cutoff between getApps and getOtherApps. With 0, getApps returns an empty list and
     * getOtherApps returns null.
     */
    public int showNumber;
    /**
     * Selects the branch in getChildrenCollections and, through PageBean, the collection type.
     */
    public int style;     // 模块样式
    public String forward;
    public String forwardName;
    /**
     * getChildrenCollections maps only 2 and 4 to a child type; every other value leaves the
     * default -1.
     */
    public int forwardType;
    public boolean hasMore;
    public int cpActiveType;
    public String contentSetNo; //数据集编号
    @Nullable
    public List<ItemBean> items;

    public String borderColor;
    public int adsType;     // 广告样式
    public String locations;    // 广告位标识
    public int moduleType;
    public int modulePosition;
    public int refreshPostion; //刷新位置

    @Override
    public ModuleBean clone() {
        ModuleBean cloneModule = null;
        try {
            cloneModule = (ModuleBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new AssertionError();
        }
        return cloneModule;
    }

    /**
     * 如果有更多的应用
     * 返回起始的showNumber个应用
     *
     * @return 集合应用
     */
    public List<AppBean> getApps() {
        // Null items give null, but otherwise a list comes back even when it is empty, so callers
        // see two different empty results.
        List<AppBean> apps = null;
        if (this.items != null) {
            apps = new ArrayList<>(30);
            // Stops at whichever is smaller, the item count or showNumber. Items without an app
            // still use up a slot: with 5 items, showNumber 3 and a null app at index 1, only the
            // apps at indexes 0 and 2 are returned.
            for (int i = 0; i < this.items.size() && i < this.showNumber; i++) {
                if (this.items.get(i).itemApp != null) {
                    // These writes change the AppBean object itself, so anything else holding the
                    // same app sees the module's values.
                    this.items.get(i).itemApp.collectionName = this.name;
                    this.items.get(i).itemApp.modulePosition = this.modulePosition;
                    this.items.get(i).itemApp.collectionId = this.collectionId;
                    this.items.get(i).itemApp.cpActiveType = this.cpActiveType;
                    this.items.get(i).itemApp.moduleId = this.id;
                    apps.add(this.items.get(i).itemApp);
                }
            }
        }
        return apps;
    }

    /**
     * Returns the apps at indexes showNumber and above. It returns null when items is null,
     * showNumber is 0, or there are no more than showNumber items. For example, 8 items with
     * showNumber 5 give the apps of items 5, 6 and 7. Only collectionName and modulePosition are
     * stamped here.
     */
    public List<AppBean> getOtherApps() {
        List<AppBean> otherApps = new ArrayList<>();
        if (this.items != null && showNumber < this.items.size() && showNumber != 0) {
            for (int i = showNumber; i < this.items.size(); i++) {
                if (this.items.get(i).itemApp != null) {
                    this.items.get(i).itemApp.collectionName = this.name;
                    this.items.get(i).itemApp.modulePosition = this.modulePosition;
                    otherApps.add(this.items.get(i).itemApp);
                }
            }
        } else {
            otherApps = null;
        }
        return otherApps;
    }

    /**
     * Styles 1, 6 and 7 produce one card built from the module itself, and styles 3, 5 and 8
     * produce one card per item. Any other style yields an empty array, never null.
     */
    public CollectionBean.ChildCollectionBean[] getChildrenCollections() {

        List<CollectionBean.ChildCollectionBean> children = new ArrayList<>();
        switch (this.style) {
            case 1:
            case 6:
            case 7:
                CollectionBean.ChildCollectionBean child = new CollectionBean.ChildCollectionBean();
                child.imageUrl = this.imageUrl;
                child.collectionId = this.forward;
                child.collectionName = this.name;
                child.modulePosition = this.modulePosition;
                if (this.items != null && !this.items.isEmpty()) {
                    // Only the first item's card color is used.
                    child.cardBackgroundColor = this.items.get(0).cardBackgroundColor;
                }
                // 跳转类型映射为子集合类型
                switch (this.forwardType) {
                    // forwardType 2 becomes child type 1 and 4 becomes 2.
                    case 2:
                        child.type = 1;
                        break;
                    case 4:
                        child.type = 2;
                        break;
                }
                // Style 1 leaves key null, while styles 6 and 7 also put the forward value into
                // key.
                if (this.style != 1) {
                    child.key = this.forward;
                }
                child.childName = this.forwardName;
                children.add(child);
                break;
            case 3:
            case 5:
            case 8:
                // The null check sits in the loop condition, so null items produce no cards
                // instead of throwing.
                for (int i = 0; this.items != null && i < this.items.size(); i++) {
                    child = new CollectionBean.ChildCollectionBean();
                    child.imageUrl = this.items.get(i).imageUrl;
                    child.collectionId = this.items.get(i).forward;
                    child.collectionName = this.name;
                    child.modulePosition = this.modulePosition;
                    // Item type 2 becomes 1, 4 becomes 2, 5 becomes 4 and 6 becomes 5; any other
                    // type keeps -1.
                    switch (this.items.get(i).type) {
                        case 2:
                            child.type = 1;
                            break;
                        case 4:
                            child.type = 2;
                            break;
                        case 5:
                            child.type = 4;
                            break;
                        case 6:
                            child.type = 5;
                            break;
                    }
                    child.key = this.items.get(i).forward;
                    child.childName = this.items.get(i).forwardName;
                    children.add(child);
                }
                break;
        }

        // Copies the cards into an array sized exactly to the list.
        CollectionBean.ChildCollectionBean[] childArray = new CollectionBean.ChildCollectionBean[children.size()];
        children.toArray(childArray);
        return childArray;
    }
}
