package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;

/**
 * One comment in a list; shown in the detail page or in the comment list, the last one without a
 * divider below.
 */
public class AppCommentItemData extends BlockItem<Void> {
    public AppCommentBean comment;
    public boolean showInDetail;
    public boolean isLast;
}
