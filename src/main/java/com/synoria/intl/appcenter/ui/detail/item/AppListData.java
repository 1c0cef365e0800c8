package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * An app shown as a list row.
 */
public class AppListData extends BlockItem<AppBean> {
    public AppBean app;
}
