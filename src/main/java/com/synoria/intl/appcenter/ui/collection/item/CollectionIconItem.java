package com.synoria.intl.appcenter.ui.collection.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionIconBean;

/**
 * A collection in the list of collections: its picture and its apps' icons; margin is the space
 * below it, in pixels.
 */
public class CollectionIconItem extends BlockItem<CollectionIconBean> {
    public int margin;
}
