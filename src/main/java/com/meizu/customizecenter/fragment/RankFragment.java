/*
 * Shows a theme ranking in a header/footer grid that is inflated from a ViewStub and backed by the
 * base class's items list. A tap opens OnlineThemeActivity in URL mode, passing the theme's URL,
 * name, position and event path plus page, source and track info, but only when the network is up.
 * When scrolling stops on the last row and hasMore is set, the next page is requested. On resume
 * the adapter is redrawn if needRefresh is set.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.ThemeOnlineGridAdapter;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.List;

/**
 * Theme ranking grid, three themes a row, that opens a theme's online page. The price and
 * installed state of each cell follow the theme records, so the cells are drawn again when the
 * page comes back after a stop.
 */
public class RankFragment extends BaseRankFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public RankFragment() {
        this.tag = "RankFragment";
    }

    @Override
    protected void setupGridView() {
        // A ViewStub can be inflated only once, so this setup runs once per content view.
        // grid_view cannot be found until after inflate().
        ViewStub gridRootView = (ViewStub) contentView.findViewById(R.id.viewstub_grid_view);
        gridRootView.inflate();
        gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.grid_view);
        // The transparent selector stops a tapped cell from showing a pressed highlight.
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnItemClickListener(this);
        gridView.setup();
        gridView.setOnScrollListener(this);
        // The raw List cast passes the items list to the adapter's element type without a check.
        adapter = new ThemeOnlineGridAdapter(getActivity(), (List) items, true);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDataReset() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until setupGridView has run, so a resume before setup redraws
        // nothing.
        if (needRefresh && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network the error is shown and no theme page is opened.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        ThemeInfo theme = (ThemeInfo) items.get(position);
        Intent intent = new Intent(getActivity(), OnlineThemeActivity.class);
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), theme.getUrl());
        intent.putExtra("title", theme.getName());
        intent.putExtra("position", position);
        intent.putExtra("event_path", eventPath);
        addPageInfo(intent);
        addSourceInfo(intent);
        addTrackInfo(intent);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More themes are asked for when scrolling stops with the last one in view.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
            // For example, with 30 entries and the 30th (index 29) visible, 29 == 30 - 1 triggers
            // the load.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
