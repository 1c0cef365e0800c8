package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

/**
 * The banner pager of a module (style 3): its child collections are the pages.
 */
public class BannerItem extends BlockItem<CollectionBean> {
}
