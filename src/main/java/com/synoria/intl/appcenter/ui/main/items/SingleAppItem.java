package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * One app shown as a card over its module's image (style 6).
 */
public class SingleAppItem extends BlockItem<AppBean> {
    public CollectionBean.ChildCollectionBean childCollection;
}
