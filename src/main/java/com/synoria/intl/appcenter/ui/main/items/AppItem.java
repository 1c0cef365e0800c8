package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * One app of a module listed one per row (styles 1 and 2).
 */
public class AppItem extends BlockItem<AppBean> {
    public CollectionBean collection;
}
