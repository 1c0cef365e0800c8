/*
 * Gives every item a right offset of spacing and no offset on any other side, so the last item
 * also gets the gap.
 */
package com.synoria.intl.appcenter.widget;

import android.graphics.Rect;
import android.view.View;

import flyme.support.v7.widget.RecyclerView;

/**
 * Space after each item of a horizontal list, in pixels.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent,
                               android.support.v7.widget.RecyclerView.State state) {
        outRect.right = spacing;
    }
}
