package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;

/**
 * The block of an app's detail that shows the app's version, update date, size and developer.
 */
public class AppDetailInfoData extends BlockItem<AppDetailBean> {
    public AppDetailInfoData(AppDetailBean detail) {
        data = detail;
    }
}
