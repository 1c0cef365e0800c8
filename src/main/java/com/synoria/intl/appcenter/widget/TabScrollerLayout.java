package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meizu.common.util.i;

/**
 * A row of tabs with the scroller that moves an indicator along them.
 */
public class TabScrollerLayout extends LinearLayout {
    private final i tabScroller;

    public TabScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        tabScroller = new i(this);
    }

    public i getTabScroller() {
        return tabScroller;
    }
}
