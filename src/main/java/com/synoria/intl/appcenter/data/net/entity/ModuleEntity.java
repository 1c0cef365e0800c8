/*
 * Converts the modules of a page into ModuleBean objects. moduleEntitiesToBeanList walks the array
 * by index and passes each index to moduleEntityToBean as the module's position.
 * moduleEntityToBean copies the display, forwarding and ad fields, turns the showMore string into
 * a boolean, converts the item array through ItemEntity, and fills null collection and content-set
 * ids with "-1".
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.ModuleBean;

import java.util.ArrayList;
import java.util.List;

public class ModuleEntity {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String name;
    @JSONField(name = "image")
    public String imageUrl;
    public int showNumber;
    @JSONField(name = "showMore")
    public String hasMore;
    public int forwardType;
    public String forward;
    @JSONField(name = "modelItemList")
    public ItemEntity[] items;
    @JSONField(name = "style")
    public int style;
    public String borderColor;
    public String forwardName;
    public int moduleType;
    public String collectionId;
    public int adsType;
    public int cpActiveType;
    public String locations;
    @JSONField(name = "replacePosition")
    public int refreshPostion;
    /**
     *返回page为每个模块增加了一个是否内容集标记，如果该字段不为-1，则这是一个内容集标记，ID内容集ID
     */
    public String contentSetNo;
    public static List<ModuleBean> moduleEntitiesToBeanList(ModuleEntity[] entities) {
        if (entities == null) return null;
        List<ModuleBean> list = new ArrayList<>(entities.length);
        // The array index, not an id, becomes modulePosition, so a null entry still uses up a
        // position and appears as a null element; for example, the third module gets position 2.
        for (int i = 0; i < entities.length; i++) {
            list.add(moduleEntityToBean(entities[i], i));
        }
        return list;
    }

    public static ModuleBean moduleEntityToBean(ModuleEntity entity, int modulePosition) {
        if (entity == null) return null;
        ModuleBean bean = new ModuleBean();
        bean.modulePosition = modulePosition;
        bean.id = entity.id;
        bean.name = entity.name;
        bean.imageUrl = entity.imageUrl;
        bean.showNumber = entity.showNumber;
        // Only the exact string "y" counts as true; "Y", "yes", null and anything else give false.
        bean.hasMore = "y".equals(entity.hasMore);
        bean.forwardType = entity.forwardType;
        bean.forward = entity.forward;
        bean.style = entity.style;
        bean.borderColor = entity.borderColor;
        bean.items = ItemEntity.ItemEntitiesToBeanList(entity.items);
        bean.forwardName = entity.forwardName;
        // Missing ids are stored as "-1" so this bean field is never null; contentSetNo below gets
        // the same treatment, matching its -1 convention.
        bean.collectionId = entity.collectionId != null ? entity.collectionId : "-1";
        bean.adsType = entity.adsType;
        bean.cpActiveType = entity.cpActiveType;
        bean.locations = entity.locations;
        bean.moduleType = entity.moduleType;
        bean.refreshPostion = entity.refreshPostion;
        bean.contentSetNo = entity.contentSetNo != null ? entity.contentSetNo : "-1" ;
        return bean;
    }
}
