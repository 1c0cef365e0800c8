package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;

/**
 * The block of an app's detail that shows the app's rating, downloads and size.
 */
public class AppDetailStatsData extends BlockItem<AppDetailBean> {
    public AppDetailStatsData(AppDetailBean detail) {
        data = detail;
    }
}
