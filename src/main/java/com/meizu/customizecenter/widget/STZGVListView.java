package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list part of the scroll-to-zoom view. The group view lets the gallery above it grow only
 * while this list is scrolled to its top.
 */
public class STZGVListView extends ListView {

    public STZGVListView(Context context) {
        super(context);
    }

    public STZGVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the first row is shown with its top at the list's top (or the list is empty).
     */
    public boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getListPaddingTop();
    }
}
