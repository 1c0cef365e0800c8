/*
 * Converts the items of a page module into ItemBean objects, copying display and forwarding fields
 * and turning the nested app into an app bean through AppEntity.appEntityToBean with the item's
 * collectionPosition. ItemEntitiesToBeanList maps an array element by element and is what
 * ModuleEntity uses for its items.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class ItemEntity {
    public int type;
    public String forward;
    @JSONField(name = "app")
    public AppEntity itemApp;
    public String forwardName;
    @JSONField(name = "image")
    public String imageUrl;
    public String desc;
    public String collectionPosition;
    public String cardBackgroundColor;
    /**
     * Starts at -1, so it stays -1 when the JSON has no cpSource key.
     */
    public int cpSource = -1;

    public static List<ItemBean> ItemEntitiesToBeanList(ItemEntity[] entities) {
        if (entities == null) return null;
        List<ItemBean> list = new ArrayList<>(entities.length);
        for (ItemEntity entity : entities) {
            list.add(itemEntityToBean(entity));
        }
        return list;
    }

    public static ItemBean itemEntityToBean(ItemEntity entity) {
        if (entity == null) return null;
        ItemBean bean = new ItemBean();
        bean.type = entity.type;
        bean.forward = entity.forward;
        bean.imageUrl = entity.imageUrl;
        bean.desc = entity.desc;
        bean.itemApp = AppEntity.appEntityToBean(entity.itemApp, entity.collectionPosition);
        // Guarded because the nested app bean may be absent; when it is present, it receives
        // cpSource as its adSource.
        if (bean.itemApp != null) {
            bean.itemApp.adSource = entity.cpSource;
        }
        bean.forwardName = entity.forwardName;
        bean.collectionPosition = entity.collectionPosition;
        bean.cardBackgroundColor = entity.cardBackgroundColor;
        bean.cpSource = entity.cpSource;
        return bean;
    }
}
