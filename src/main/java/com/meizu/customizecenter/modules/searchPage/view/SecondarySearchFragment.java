/*
 * Lists the fonts a search found in a two-column grid over the base fragment's shared items list.
 * A click with no network shows the search page's network error and stops there. Otherwise
 * OnlineFontActivity is started by the font's id, with its name, position, event path and the
 * search's track params.
 */
package com.meizu.customizecenter.modules.searchPage.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.FontOnlineAdapter;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

/**
 * The search page's second tab: the fonts found, two a row; a font opens its online page.
 */
public class SecondarySearchFragment extends SearchResultFragment implements AdapterView.OnItemClickListener {

    /**
     * The base class sends this type with each page request, so only FontInfo entries reach items.
     */
    @Override
    protected String getSearchContentType() {
        return "fonts";
    }

    @Override
    protected AbsListView setupListView() {
        ((ViewStub) contentView.findViewById(R.id.viewstub_grid_view)).inflate();
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.grid_view);
        // Two columns are set here in code rather than taken from the layout.
        gridView.setNumColumns(2);
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnItemClickListener(this);
        // The adapter is given items itself, so pages the base class adds show up after
        // notifyDataSetChanged.
        adapter = new FontOnlineAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= items.size()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        FontInfo font = (FontInfo) items.get(position);
        Intent intent = new Intent(getActivity(), OnlineFontActivity.class);
        // WAY_ID makes the font page load by the id passed below, where the theme tab passes a
        // URL.
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
        intent.putExtra("title", font.getName());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
        intent.putExtra("position", position);
        intent.putExtra("event_path", getItemEventPath());
        putTrackParams(intent);
        startActivity(intent);
    }
}
