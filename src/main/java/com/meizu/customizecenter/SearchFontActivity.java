/*
 * Searches online fonts for the query typed into the shared search screen and shows them in a
 * two-column grid. The base calls onSearchRequested with fromScrolling false for a new query and
 * true for the next page while scrolling. The model then answers through onResultsLoaded or
 * onResultFailed, whose isRefresh flag decides whether the fonts list is replaced or extended. The
 * fonts list is the adapter's own data, so each change is followed by notifyDataSetChanged.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meizu.customizecenter.adapter.FontOnlineAdapter;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.presenter.IOneSearchResultPresenter;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Font search screen, opened from the font rank, category and special screens. Results fill a
 * grid of two fonts a row, a page at a time as the user scrolls; a font opens its online page and
 * a hot label its font list.
 */
public class SearchFontActivity extends SearchBaseActivity implements IOneSearchResultPresenter {
    /**
     * Results of the current query in shown order; grid positions index straight into this list.
     */
    private final List<BaseHomeInfo> fonts = new ArrayList<>();
    private FontOnlineAdapter adapter;
    private OneSearchResultModel resultModel;

    /**
     * pageName tags this screen in the event_path extras and in the search statistics.
     */
    public SearchFontActivity() {
        super();
        this.pageName = "SearchFontActivity";
    }

    @Override
    protected View createHeaderView() {
        // Builds the results grid the base asks for. The base's loading footer is added after the
        // last font.
        View view = getLayoutInflater().inflate(R.layout.grid_view, null);
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
        gridView.setNumColumns(2);
        // The footer is added as not selectable, yet it still takes a grid position, which is why
        // a click can land past the fonts.
        gridView.addFooterView(loadingFooterView, null, false);
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        // The activity itself receives the scroll events, so the base can ask for the next page.
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                openFont(position);
            }
        });
        adapter = new FontOnlineAdapter(this, fonts);
        gridView.setAdapter(adapter);
        // The model is created only here, so onSearchRequested and onDestroy rely on
        // createHeaderView having run first.
        resultModel = new OneSearchResultModel(this);
        return view;
    }

    private void openFont(int position) {
        // With no network the online page is not opened, and the base's network error is shown
        // instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError();
            return;
        }
        // The footer cell lies past the fonts.
        if (position >= fonts.size()) {
            return;
        }
        // The cast relies on a "fonts" search yielding FontInfo entries.
        FontInfo font = (FontInfo) fonts.get(position);
        Intent intent = new Intent(this, OnlineFontActivity.class);
        // The extras carry the module, the font name as title, the font id and its grid position.
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(), IntentKeys.FontExtraKey.WAY_ID.getValue());
        intent.putExtra("title", font.getName());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getValue(), font.getId());
        intent.putExtra("position", position);
        intent.putExtra("event_path", pageName);
        attachSearchParams(intent);
        startActivity(intent);
    }

    @Override
    protected void onSearchRequested(String key, boolean fromScrolling) {
        showLoading(fromScrolling);
        // A new query asks for a refresh and a scroll load appends. The page index is the offset
        // divided by the page size, so offset 40 with page size 20 asks for page 2.
        resultModel.loadResults(key, "fonts", !fromScrolling, mOffset / mPageSize);
    }

    @Override
    protected void onHotWordSelected(SearchLabel label) {
        // A hot label opens the font rank list at the label's url. The search_ extras tie that
        // screen's events to this search and label.
        Intent intent = new Intent(this, RankMoreActivity.class);
        intent.putExtra("rank_type", ModuleConstants.RankType.FONT_RANK.getValue());
        intent.putExtra("title", label.getName());
        intent.putExtra("url", label.getUrl());
        intent.putExtra("need_create_search_menu", false);
        intent.putExtra("search_type", IntentKeys.EventPathType.SEARCH_TAB.getValue());
        intent.putExtra("search_id", searchId);
        intent.putExtra("search_label_id", String.valueOf(label.getId()));
        intent.putExtra("search_content", label.getName());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still pending for this screen.
        resultModel.cancel();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onResultsLoaded(List<BaseHomeInfo> results, boolean isRefresh) {
        // Results for a box emptied meanwhile are dropped, and the hot labels come back.
        if (TextUtils.isEmpty(getSearchText())) {
            switchMode(0, false);
            return;
        }
        if (isRefresh) {
            // A refresh starts the list over, and a next page is appended to what is shown.
            fonts.clear();
        }
        fonts.addAll(results);
        adapter.notifyDataSetChanged();
        // A full page may have more behind it.
        mHasMore = results.size() >= OneSearchResultModel.PAGE_SIZE;
        switchPanel(2);
        showFooter(mHasMore);
    }

    /**
     * Code 0 means nothing found (a first page) or nothing more (a next one); any other code
     * shows the no-network layer, or for a next page the retry hint in the footer.
     */
    @Override
    public void onResultFailed(String url, int errCode, String errMsg, boolean isRefresh) {
        if (errCode != 0) {
            showError(!isRefresh);
            return;
        }
        // With nothing more to load, further scrolling requests no pages.
        mHasMore = false;
        if (isRefresh) {
            fonts.clear();
            adapter.notifyDataSetChanged();
            showNoResult();
            // An empty first page is recorded as a search_no_result event with the query text.
            CustomizeCenterApplication.getCacheHelper().trackSearchEvent("search_no_result", pageName, searchId, searchType, getSearchText(), null);
        } else {
            // For a next page only the footer is hidden, and the fonts already shown stay.
            showFooter(false);
        }
    }

    @Override
    protected String getHistoryCacheKey() {
        // Each search screen has its own cache keys, so font history, hot labels and suggestions
        // stay apart from the other types.
        return "font_search_history_key";
    }

    @Override
    protected String getHotCacheKey() {
        return "FONT_SEARCH_LABEL_URL_KEY";
    }

    @Override
    protected String getAssociatedCacheKey() {
        return "FONT_SEARCH_SUGGESTION_URL_KEY";
    }

    @Override
    protected int getHintResId() {
        return R.string.search_font_hint;
    }
}
