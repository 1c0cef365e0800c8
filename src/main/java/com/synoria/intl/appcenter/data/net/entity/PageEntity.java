/*
 * Turns a page response of modules into either a PageBean or a list of CollectionBean.
 * PageEntityToBean inverts the last flag into hasMore and hands the modules to ModuleEntity.
 * PageEntityToCollectionList first converts each module to a ModuleBean, then copies its ids,
 * texts, app lists and ad fields, plus a collection type derived from the module style.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.bean.ModuleBean;
import com.synoria.intl.appcenter.data.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

public class PageEntity {
    @JSONField(name = "last")
    public boolean isLast;
    @JSONField(name = "moduleList")
    public ModuleEntity[] modulesEntities;

    /**
     * PageEntity转为PageBean
     */
    public static PageBean PageEntityToBean(PageEntity entity) {
        if (entity == null) return null;
        PageBean bean = new PageBean();
        // The server says whether this is the last page and the bean wants the opposite, so
        // last=true gives hasMore=false.
        bean.hasMore = !entity.isLast;
        bean.modules = ModuleEntity.moduleEntitiesToBeanList(entity.modulesEntities);
        return bean;
    }

    /**
     * pageEntity转为CollectionBean
     */
    public List<CollectionBean> PageEntityToCollectionList(PageEntity entity) {
        // A null entity, a null module array and an empty module array all return null rather than
        // an empty list.
        if (entity == null || entity.modulesEntities == null || entity.modulesEntities.length == 0) return null;
        List<CollectionBean> list = new ArrayList<>();
        int index = 0;
        for (ModuleEntity module : entity.modulesEntities) {
            CollectionBean bean = new CollectionBean();
            // index++ gives each module its array position, starting at 0, the same numbering
            // moduleEntitiesToBeanList uses.
            ModuleBean moduleBean = ModuleEntity.moduleEntityToBean(module, index++);
            bean.id = moduleBean.collectionId;
            bean.moduleId = moduleBean.id;
            bean.name = moduleBean.name;
            bean.imageUrl = moduleBean.imageUrl;
            bean.hasMore = moduleBean.hasMore;
            bean.type = moduleBeanStyleToCollectionType(moduleBean.style);
            bean.apps = moduleBean.getApps();
            bean.otherApps = moduleBean.getOtherApps();
            bean.childCollections = moduleBean.getChildrenCollections();
            // A module that shows more has a next page.
            bean.nextFlag = moduleBean.hasMore;
            bean.borderColor = moduleBean.borderColor;
            bean.adsType = moduleBean.adsType;
            bean.adLocations = moduleBean.locations;
            list.add(bean);
        }
        return list;
    }

    // Maps a module style to a collection type; unknown styles give -1
    private int moduleBeanStyleToCollectionType(int style) {
        // Styles 1 and 2 share type 0; for example, style 4 gives 1, and style 9 falls to the
        // default.
        switch (style) {
            case 1:
            case 2:
                return 0;
            case 3:
                return 3;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 5;
            case 7:
                return 4;
            case 8:
                return 6;
            default:
                return -1;
        }
    }
}
