/*
 * Holds a page built from modules, with a hasMore flag and a shallow clone. getCollections works
 * on the PageBean it is given, not on this one. It turns each module into a CollectionBean one for
 * one, taking apps, other apps and child cards from ModuleBean and turning the module style into a
 * collection type.
 */
package com.synoria.intl.appcenter.data.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageBean implements Serializable, Cloneable {

    @Nullable
    public List<ModuleBean> modules;

    @Nullable
    public boolean hasMore;

    /**
     * The copy shares its modules list with the original.
     */
    @Override
    public PageBean clone() {
        PageBean clone = null;
        try {
            clone = (PageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new AssertionError();
        }
        return clone;
    }

    /**
     * Returns null when value is null or its modules are null or empty. Otherwise it returns one
     * collection per module, in the same order.
     */
    public List<CollectionBean> getCollections(PageBean value) {
        List<CollectionBean> collections = null;
        if (value != null && value.modules != null && value.modules.size() != 0) {
            collections = new ArrayList<>();
            for (ModuleBean module : value.modules) {
                CollectionBean collection = new CollectionBean();
                collection.id = module.collectionId;
                collection.moduleId = module.id;
                collection.name = module.name;
                collection.imageUrl = module.imageUrl;
                collection.hasMore = module.hasMore;
                collection.type = moduleBeanStyleToCollectionType(module.style);
                // getApps also writes module fields into each AppBean, so building collections
                // changes the module's apps as well.
                collection.apps = module.getApps();
                collection.otherApps = module.getOtherApps();
                collection.childCollections = module.getChildrenCollections();
                // nextFlag is the inverse of hasMore: a module with more content gives nextFlag
                // false.
                collection.nextFlag = !module.hasMore;
                collection.borderColor = module.borderColor;
                collection.adsType = module.adsType;
                collection.adLocations = module.locations;
                collection.moduleType = module.moduleType;
                collection.modulePostion = module.modulePosition;
                collection.refreshPostion = module.refreshPostion;
                collection.contentSetNo = module.contentSetNo;
                collections.add(collection);
            }
        }
        return collections;
    }

    /**
     * Styles 1 and 2 map to 0, 3 to 3, 4 to 1, 5 to 2, 6 to 5, 7 to 4 and 8 to 6; anything else
     * maps to -1. For example, style 7 gives type 4.
     */
    private int moduleBeanStyleToCollectionType(int style) {
        int type = 0;
        switch (style) {
            case 1:
            case 2:
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 5;
                break;
            case 7:
                type = 4;
                break;
            case 8:
                type = 6;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

}
