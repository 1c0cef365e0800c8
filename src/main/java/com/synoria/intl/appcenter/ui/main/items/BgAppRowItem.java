package com.synoria.intl.appcenter.ui.main.items;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

import java.util.ArrayList;

/**
 * A row of up to three apps of a module shown over a background (style 7).
 */
public class BgAppRowItem extends BlockItem<ArrayList<AppBean>> {
    public CollectionBean collection;
}
