/*
 * Puts a cloud list into a grid and keeps its selection in the adapter. createListView inflates
 * the grid, lets the subclass set its spacing, builds the adapter over visibleItems and wires
 * taps, long presses and scrolling. A tap is offered to handleSelectionClick first, and only when
 * that returns false does it open the item's detail and then call onDetailOpened. Each selection
 * override reads or writes the adapter, so createListView must have run before any of them is
 * called.
 */
package com.meizu.customizecenter.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.List;

/**
 * A server list of the account (download history, collection) in a grid; a click opens the
 * item's detail and scrolling to the end asks for the next page.
 */
public abstract class BaseOnlineThemeFragment extends BaseCloudListFragment {
    protected SelectableListAdapter adapter;
    private GridViewWithHeaderAndFooter gridView;

    @NonNull
    protected abstract SelectableListAdapter createAdapter(List<BaseHomeInfo> infos);

    /**
     * The item at index i of the shown items was clicked outside selection.
     */
    protected abstract void openThemeDetail(List<BaseHomeInfo> visibleItems, int i);

    /**
     * The grid was just made; subclasses set their spacing here.
     */
    protected void setGridSpacing(GridViewWithHeaderAndFooter grid) {
    }

    /**
     * An item's detail was opened.
     */
    protected void onDetailOpened() {
    }

    @Override
    protected View createListView() {
        gridView = (GridViewWithHeaderAndFooter) layoutInflater.inflate(AppResources.LayoutRes.cloud_grid_view, null);
        setGridSpacing(gridView);
        adapter = createAdapter(visibleItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!handleSelectionClick(position)) {
                    openThemeDetail(visibleItems, position);
                    onDetailOpened();
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long press counts as consumed only when startSelection returns true;
                // otherwise the grid handles it as usual.
                return startSelection(position);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More is asked for only when scrolling comes to rest with the last cell visible:
                // with getCount() of 30, a last visible position of 29 or more calls loadMore,
                // while a fling past the end waits until the grid stops.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return gridView;
    }

    public GridViewWithHeaderAndFooter getGridView() {
        return gridView;
    }

    /**
     * Redraws the grid from the adapter after the shown items changed.
     */
    @Override
    protected void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setSelectionEnabled(boolean enabled) {
        adapter.setSelectionEnabled(enabled);
    }

    @Override
    protected boolean isSelected(BaseHomeInfo item) {
        return adapter.isSelected(item);
    }

    @Override
    protected void setSelected(BaseHomeInfo item, boolean selected) {
        if (selected) {
            adapter.selectItem(item);
        } else {
            adapter.deselectItem(item);
        }
    }

    /**
     * The adapter's selected list is returned as a List<BaseHomeInfo> without a check, so its
     * entries are taken to be BaseHomeInfo.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected List<BaseHomeInfo> getSelectedItems() {
        return adapter.getSelectedItems();
    }
}
