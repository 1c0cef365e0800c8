package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * The ad block of a module (style 8).
 */
public class AdItem extends BlockItem<CollectionBean> {
}
