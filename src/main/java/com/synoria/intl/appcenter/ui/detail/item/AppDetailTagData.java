package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;

/**
 * The row of an app's detail with its downloads, rating, category and similar apps.
 */
public class AppDetailTagData extends BlockItem<AppDetailBean> {
    public AppDetailBean app;

    public AppDetailTagData(AppDetailBean app) {
        this.app = app;
    }
}
