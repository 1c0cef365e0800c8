package com.synoria.intl.appcenter.widget;

import android.graphics.Rect;
import android.view.View;

import flyme.support.v7.widget.RecyclerView;

/**
 * Space between the columns of a grid of the given columns, in pixels, none at its edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int columns;

    public SpaceItemDecoration(int spacing, int columns) {
        this.spacing = spacing;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent,
                               android.support.v7.widget.RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % columns;
        outRect.left = column * spacing / columns;
        outRect.right = spacing - (column + 1) * spacing / columns;
    }
}
