package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * The title of a module, with more when the module has more apps.
 */
public class CollectionHeaderItem extends BlockItem<CollectionBean> {
}
