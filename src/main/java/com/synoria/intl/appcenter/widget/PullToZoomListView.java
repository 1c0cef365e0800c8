package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list under a PullToZoomGroup's gallery.
 */
public class PullToZoomListView extends ListView {

    public PullToZoomListView(Context context) {
        super(context);
    }

    /** Whether the list shows its first row from its top, so a pull down zooms the gallery. */
    boolean isAtTop() {
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }
}
