/*
 * Runs the theme search screen on top of SearchBaseActivity, supplying its cache keys, hint text
 * and a grid header whose adapter shows the themes list. onSearchRequested cancels any pending
 * request and sends a new one with three listeners. The parse listener stores the response's code,
 * message and redirect in fields and collects themes into parsedThemes. The response listener then
 * reads those fields to follow a redirect, show results or report a service error. Tapping a grid
 * item opens that theme's detail screen, and tapping a hot word opens a theme rank list.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.meizu.customizecenter.adapter.ThemeOnlineGridAdapter;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ListViewUtils;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchThemeActivity extends SearchBaseActivity {
    private ThemeOnlineGridAdapter adapter;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * Backs the grid adapter; showResults empties and refills this same list instead of creating a
     * new one.
     */
    private ArrayList<ThemeInfo> themes;
    /**
     * Holds every page loaded for the current search; parseResults clears it only when a new
     * search starts.
     */
    private ArrayList<ThemeInfo> parsedThemes;
    /**
     * code, message and redirectUrl are written in parseResults for each response and read
     * afterwards in handleResults.
     */
    private int code;
    private String message;
    private String redirectUrl;


    public SearchThemeActivity() {
        super();
        this.themes = new ArrayList<ThemeInfo>();
        this.parsedThemes = new ArrayList<ThemeInfo>();
        // pageName is sent as event_path on item clicks and used in the no-result tracking event.
        this.pageName = "SearchThemeActivity";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getHistoryCacheKey() {
        return "theme_search_history_key";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View createHeaderView() {
        final View view = LayoutInflater.from(this).inflate(AppResources.layout.grid_view, null);
        (this.gridView = (GridViewWithHeaderAndFooter)view.findViewById(AppResources.id.grid_view)).addFooterView(this.loadingFooterView, null, false);
        this.gridView.setOnScrollListener(this);
        this.gridView.setSelector(this.getResources().getDrawable(AppResources.color.transparent));
        this.gridView.setOnItemClickListener(this.createItemClickListener());
        this.gridView.setHorizontalSpacing(this.getResources().getDimensionPixelSize(AppResources.dimen.theme_item_spacing));
        // The adapter is given the themes list, so later changes to that list are followed by
        // notifyDataSetChanged rather than a new adapter.
        this.adapter = new ThemeOnlineGridAdapter(this, this.themes, true);
        this.gridView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detach in onStop, so the grid stays attached only between onStart and
        // onStop.
        ListViewUtils.attach(this.gridView, this.adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ListViewUtils.detach(this.gridView, this.adapter);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Without a network, an error is shown and nothing opens.
                if (!NetworkUtils.isNetworkAvailable(SearchThemeActivity.this)) {
                    SearchThemeActivity.this.showNetworkError();
                    return;
                }
                // Positions at or past the end of themes, such as the loading footer, are ignored;
                // with 30 themes, position 30 does nothing.
                if (position < SearchThemeActivity.this.themes.size()) {
                    final Intent intent = new Intent(SearchThemeActivity.this, OnlineThemeActivity.class);
                    intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
                    intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), SearchThemeActivity.this.themes.get(position).getUrl());
                    intent.putExtra("event_path", SearchThemeActivity.this.pageName);
                    intent.putExtra("position", position);
                    SearchThemeActivity.this.putCampaignExtras(intent);
                    SearchThemeActivity.this.startActivity(intent);
                }
            }
        };
    }

    @Override
    protected String getHotCacheKey() {
        return "THEME_SEARCH_LABEL_URL_KEY";
    }

    @Override
    protected String getAssociatedCacheKey() {
        return "THEME_SEARCH_SUGGESTION_URL_KEY";
    }

    @Override
    protected void onSearchRequested(final String key, final boolean fromScrolling) {
        // Cancelling first keeps a slower earlier response from overwriting the results of this
        // newer search.
        CustomizeCenterApplication.getInstance().cancelRequest(this.searchRequest);
        this.showLoading(fromScrolling);
        // fromScrolling reaches all three listeners: on a load-more it keeps earlier pages during
        // parsing and skips scrolling to the top.
        this.searchRequest = new CustomizeRequest<>(this.buildSearchUrl(key), this.getErrorListener(fromScrolling), this.createResponseListener(key, fromScrolling), this.createParseListener(fromScrolling));
        CustomizeCenterApplication.getInstance().addRequest(this.searchRequest, true);
    }

    @Override
    protected void onHotWordSelected(final SearchLabel resourceKey) {
        // A hot word opens the theme rank list with search tracking extras instead of running a
        // text search.
        final Intent intent = new Intent(this, RankMoreActivity.class);
        intent.putExtra("rank_type", IntentKeys.BlockType.THEME_RANK.getValue());
        intent.putExtra("title", resourceKey.getCategory());
        intent.putExtra("url", resourceKey.getVersion());
        intent.putExtra("need_create_search_menu", false);
        intent.putExtra("search_type", IntentKeys.EventPathType.SEARCH_TAB.getValue());
        intent.putExtra("search_id", this.searchId);
        intent.putExtra("search_label_id", String.valueOf(resourceKey.getResourceId()));
        intent.putExtra("search_content", resourceKey.getCategory());
        this.startActivity(intent);
    }

    @Override
    protected int getHintResId() {
        return AppResources.StringIds.search_theme_hint;
    }

    private String buildSearchUrl(final String key) {
        // Asks for 30 items starting at mOffset. The base URL is read from prefs on every call,
        // so a stored redirect takes effect on the next request.
        return UrlBuilder.buildUrl(true, PrefUtil.getString(this, "THEME_SEARCH_URL_KEY"), SystemUtils.buildSearchParams(this, key, this.mOffset, 30));
    }

    private Response.Listener createResponseListener(final String key, boolean fromScrolling) {
        return new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                // The list built by the parse listener arrives here as a raw Object and is cast
                // back.
                this.handleResults((List)response);
            }

            public void handleResults(final List<BaseHomeInfo> list) {
                // Returns early when SystemUtils.isActivityValid reports false, so none of the
                // later steps touch the screen.
                if (!SystemUtils.isActivityValid(SearchThemeActivity.this)) {
                    return;
                }
                // If the search box was cleared while the request was in flight, the screen
                // switches to mode 0 and the results are dropped.
                if (TextUtils.isEmpty(SearchThemeActivity.this.getSearchText())) {
                    SearchThemeActivity.this.switchMode(0, false);
                    return;
                }
                // 300: the server sent a new search URL; store it and search again
                if (SearchThemeActivity.this.code == 300) {
                    PrefUtil.putString(SearchThemeActivity.this, "THEME_SEARCH_URL_KEY", SearchThemeActivity.this.redirectUrl);
                    // onSearchRequested rebuilds the URL from the value just stored.
                    SearchThemeActivity.this.onSearchRequested(key, fromScrolling);
                    return;
                }
                // Only 200 shows results; every code other than 200 and 300 goes to
                // onServiceError.
                if (SearchThemeActivity.this.code == 200) {
                    SearchThemeActivity.this.showResults(list, fromScrolling);
                    return;
                }
                // For example, a code of 500 calls onServiceError with the request URL, 500 and
                // the server message.
                SearchThemeActivity.this.onServiceError(SearchThemeActivity.this.searchRequest.getUrl(), SearchThemeActivity.this.code, SearchThemeActivity.this.message);
            }
        };
    }

    private CustomizeRequest.OnParseListener createParseListener(final boolean fromScrolling) {
        return new CustomizeRequest.OnParseListener() {
            @Override
            public Object parse(final String json) {
                return this.parseResults(json);
            }

            public List<BaseHomeInfo> parseResults(final String json) {
                // a new search (not loading more) starts from an empty list
                if (!fromScrolling) {
                    // When scrolling, earlier pages stay, so a second page of 30 on top of a first
                    // page of 30 yields 60 themes.
                    SearchThemeActivity.this.parsedThemes.clear();
                }
                // A fresh list is returned so that a later clear of parsedThemes does not empty
                // the list already handed to the response listener.
                final List list = new ArrayList<>();
                SearchThemeActivity.this.code = JsonParser.getCode(json);
                SearchThemeActivity.this.message = JsonParser.getMessage(json);
                SearchThemeActivity.this.redirectUrl = JsonParser.getRedirect(json);
                // The return value of parseThemeList becomes mHasMore, which showResults uses to
                // decide whether the loading footer stays.
                SearchThemeActivity.this.mHasMore = JsonParser.parseThemeList(JsonParser.getValue(json), SearchThemeActivity.this.parsedThemes);
                list.addAll(SearchThemeActivity.this.parsedThemes);
                return list;
            }
        };
    }

    protected void showResults(final List<BaseHomeInfo> results, final boolean fromScrolling) {
        // Because results holds every page so far, it is empty only when no theme was found at
        // all, not when a later page adds nothing.
        if (results == null || results.size() == 0) {
            this.showNoResult();
            CustomizeCenterApplication.getCacheHelper().trackSearchEvent("search_no_result", this.pageName, this.searchId, this.searchType, this.getSearchText(), null);
            return;
        }
        // Replace rather than append, because results already holds every page loaded so far.
        this.themes.clear();
        this.themes.addAll((Collection<? extends ThemeInfo>) (Collection) results);
        this.adapter.notifyDataSetChanged();
        // Only a new search jumps to the top; loading more keeps the user's scroll position.
        this.scrollToTop(!fromScrolling);
        // Panel 2 shows the result grid, and the footer stays only while more pages remain.
        this.switchPanel(2);
        this.showFooter(this.mHasMore);
    }

    private void scrollToTop(final boolean scroll) {
        // gridView is set only in createHeaderView, so it is null until the header has been built.
        if (scroll && this.gridView != null) {
            this.gridView.setSelectionFromTop(0, 0);
        }
    }
}
