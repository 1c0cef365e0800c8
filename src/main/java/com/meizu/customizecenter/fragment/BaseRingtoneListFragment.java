/*
 * Shows the account's ringtones from the server in a vertical recycler view and keeps the
 * selection in this class rather than in the adapter. createListView builds the view and its
 * adapter over visibleItems, routes long presses through RingtoneSelection to startSelection, and
 * calls loadMore when an idle list can't scroll further down. A tap is offered to
 * handleSelectionClick first and reaches refreshItemView only when that returns false.
 * notifyItemsChanged redraws and then hands the shown and selected items to
 * RingtoneSelection.markAfterLayout.
 */
package com.meizu.customizecenter.fragment;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.adapter.SelectableRecyclerAdapter;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A server list of the account's ringtones in a recycler view. A click plays or stops the
 * ringtone ({@link #refreshItemView}); scrolling to the end asks for the next page.
 */
public abstract class BaseRingtoneListFragment extends BaseCloudListFragment
        implements MzRecyclerView.OnItemClickListener {
    protected SelectableRecyclerAdapter adapter;
    private MzRecyclerView recyclerView;
    /**
     * An ArrayList matched with contains and remove, so lookups use BaseHomeInfo's equals;
     * selecting the same item twice stores it twice, and one deselect removes only one copy.
     */
    private final List<BaseHomeInfo> selectedItems = new ArrayList<BaseHomeInfo>();

    @NonNull
    protected abstract SelectableRecyclerAdapter createAdapter(List<BaseHomeInfo> infos);

    /**
     * The ringtones' store on the device; a change there filters the list again.
     */
    protected abstract Uri getMediaContentUri();

    /**
     * The row view at position was clicked outside selection.
     */
    protected abstract void refreshItemView(View view, int position, List infos);

    /**
     * The media store address doubles as the content address the list watches.
     */
    @Override
    protected Uri getContentUri() {
        return getMediaContentUri();
    }

    @Override
    protected View createListView() {
        recyclerView = new MzRecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter(visibleItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        RingtoneSelection.listenForLongPress(recyclerView, new RingtoneSelection.LongPressListener() {
            @Override
            public boolean onLongPress(int position) {
                return startSelection(position);
            }
        });
        recyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView view, int newState) {
                // canScrollVertically(1) is false once nothing is left below, so loadMore runs
                // only when the list has stopped at its bottom, not on every idle state.
                if (newState == android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE
                        && !view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (!handleSelectionClick(position)) {
            refreshItemView(view, position, visibleItems);
        }
    }

    /**
     * Whether the host only picks a ringtone's address (the ringtone picker).
     */
    protected boolean isOnlyGetUri() {
        // The instanceof test also guards the cast: a host of any other type reads as false.
        return getActivity() instanceof BaseFragmentActivity
                && ((BaseFragmentActivity) getActivity()).isOnlyGetRingtoneUri();
    }

    @Override
    protected void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
        // The selection marks are handed on after the adapter is told, with the same visible and
        // selected lists the selection methods use.
        RingtoneSelection.markAfterLayout(recyclerView, visibleItems, selectedItems);
    }

    @Override
    protected void setSelectionEnabled(boolean enabled) {
        adapter.setSelectionEnabled(enabled);
    }

    @Override
    protected boolean isSelected(BaseHomeInfo item) {
        return selectedItems.contains(item);
    }

    @Override
    protected void setSelected(BaseHomeInfo item, boolean selected) {
        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
    }

    @Override
    protected List<BaseHomeInfo> getSelectedItems() {
        // Returns the live list, not a copy, so a caller that changes it changes the selection.
        return selectedItems;
    }
}
