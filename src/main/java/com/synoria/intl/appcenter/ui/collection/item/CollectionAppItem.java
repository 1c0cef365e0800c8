package com.synoria.intl.appcenter.ui.collection.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * An app of a collection's list.
 */
public class CollectionAppItem extends BlockItem<AppBean> {
}
