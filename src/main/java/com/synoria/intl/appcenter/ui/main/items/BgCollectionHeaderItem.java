package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * The title of a module shown over a background (style 7).
 */
public class BgCollectionHeaderItem extends BlockItem<CollectionBean> {
}
