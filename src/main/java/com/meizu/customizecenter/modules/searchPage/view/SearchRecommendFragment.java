/*
 * Lists the themes a search found in a grid over the base fragment's shared items list. A click
 * first checks that the network is up, because the theme's page is online. Without a network the
 * search page's error is shown and nothing opens. Otherwise OnlineThemeActivity is started for the
 * theme's URL, with its name, position, event path and the search's track params.
 */
package com.meizu.customizecenter.modules.searchPage.view;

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
 * The search page's first tab: the themes found, three a row; a theme opens its online page.
 */
public class SearchRecommendFragment extends SearchResultFragment implements AdapterView.OnItemClickListener {

    /**
     * This type goes with each page request, so items holds only ThemeInfo entries, which the cast
     * in onItemClick relies on.
     */
    @Override
    protected String getSearchContentType() {
        return "themes";
    }

    @Override
    protected AbsListView setupListView() {
        ((ViewStub) contentView.findViewById(R.id.viewstub_grid_view)).inflate();
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.grid_view);
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnItemClickListener(this);
        // The adapter shares items with the base class, so new pages appear through its
        // notifyDataSetChanged.
        adapter = new ThemeOnlineGridAdapter(getActivity(), (List) items, true);
        gridView.setAdapter(adapter);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= items.size()) {
            return;
        }
        // The check comes before the intent is built, so no screen opens that could not load.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        ThemeInfo theme = (ThemeInfo) items.get(position);
        Intent intent = new Intent(getActivity(), OnlineThemeActivity.class);
        // WAY_URL tells the theme page to load by the URL put just below, not by an id.
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), theme.getUrl());
        intent.putExtra("title", theme.getName());
        intent.putExtra("position", position);
        intent.putExtra("event_path", getItemEventPath());
        putTrackParams(intent);
        startActivity(intent);
    }
}
