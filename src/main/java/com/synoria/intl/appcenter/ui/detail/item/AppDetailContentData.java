package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;

/**
 * The block of an app's detail that shows the app's description.
 */
public class AppDetailContentData extends BlockItem<AppDetailBean> {
    public AppDetailContentData(AppDetailBean detail) {
        data = detail;
    }
}
