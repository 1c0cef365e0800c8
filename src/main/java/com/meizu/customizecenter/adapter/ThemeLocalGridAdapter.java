/*
 * Binds ThemeData items into grid cells, reusing recycled cells and showing each item's selection
 * state as held by SelectableListAdapter. The vertical margins of each cell are set from its
 * position, so the first row and the last item get spacing against the grid edges.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.widget.ThemeLocalGridItem;

import java.util.List;

public class ThemeLocalGridAdapter extends SelectableListAdapter {

    private Context context;
    private int margin;
    private FrameLayout.LayoutParams layoutParams;

    @Override
    public Object getItem(int position) {
        // Returns the typed item, so getItem and getThemeData hand back the same object.
        return getThemeData(position);
    }

    public ThemeLocalGridAdapter(Context context, List<ThemeData> backingData, List<ThemeData> preselectedItems) {
        super(backingData, preselectedItems);
        this.context = context;
        // The margin is resolved once in pixels from a dimension resource and reused by
        // applyMargins for every cell.
        this.margin = context.getResources().getDimensionPixelSize(AppResources.DimenRes.activity_vertical_margin);
    }

    public ThemeData getThemeData(int position) {
        return (ThemeData) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A cell is inflated only when no recycled view is offered. Passing false leaves it
            // unattached so that the parent can add it.
            convertView = inflater.inflate(AppResources.LayoutRes.theme_local_grid_item, parent, false);
        }

        final ThemeData item = getThemeData(position);
        // The cached lookup stores the child in the cell's tag, so later binds of a recycled cell
        // skip findViewById.
        ThemeLocalGridItem themeItemView = ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.theme_local_grid_item);
        themeItemView.bindTheme(item);
        // The selection state is set again on every bind, because a recycled cell may still show
        // the state of its previous item.
        themeItemView.updateSelectionState(super.isSelectionEnabled(), super.isSelected(item));
        applyMargins(position, themeItemView);
        return convertView;
    }

    private void applyMargins(int position, View convertView) {
        // Every branch sets both margins, which clears any margin left on a recycled cell. With 10
        // items, positions 0-2 get a top margin, position 9 gets a bottom margin and positions 3-8
        // get none. With three items or fewer, the last item falls into the first branch and gets
        // no bottom margin.
        if (position < 3) {
            /*
             * first row (0,1,2) has a top margin only
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = 0;
        } else if (position == getCount() - 1) {
            /*
             * last one has bottom margin only
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = margin;
        } else {
            /*
             * No top or bottom margin for other positions
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        // Setting the params again makes the view lay itself out with the changed margins.
        convertView.setLayoutParams(layoutParams);
    }
}
