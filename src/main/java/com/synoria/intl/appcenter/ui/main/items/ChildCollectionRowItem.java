package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

import java.util.ArrayList;

/**
 * A row of up to two child collections of a module (style 5), each an image that opens its target.
 */
public class ChildCollectionRowItem extends BlockItem<ArrayList<CollectionBean.ChildCollectionBean>> {
}
