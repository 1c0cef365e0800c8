package com.meizu.customizecenter.modules.searchPage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.fragment.BaseFragment;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.presenter.OneSearchResultPresenter;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of the search page's result pager: what one module has for the word in the search box,
 * a page at a time as the user scrolls. The first page loads when the tab settles
 * ({@link #loadResult}), and only for a word other than the one already asked for, so moving
 * between tabs does not ask again. A subclass builds the module's list over {@link #items} and
 * opens its items.
 */
public abstract class SearchResultFragment extends BaseFragment implements IOneSearchResultBaseView,
        AbsListView.OnScrollListener {

    protected final List<BaseHomeInfo> items = new ArrayList<>();
    protected View contentView;
    protected BaseAdapter adapter;
    /**
     * The stats of the search the results are for (search_id, search_action, search_content,
     * search_content_type), handed on to the screen an item opens.
     */
    protected HashMap<String, String> trackParams;

    private IOneSearchView searchView;
    private OneSearchResultPresenter presenter;
    /** The word of the results shown or on their way; null when the box changed since. */
    private String keyword;
    /** The last page loaded, from 0. */
    private int pageId = 0;
    private boolean hasMore = false;
    private boolean loading = false;
    private boolean refreshing = false;

    private LinearLayout dataLayout;
    private View loadingLayout;
    private LoadingView loadingView;
    private EmptyView noNetLayout;
    private LinearLayout noResultLayout;

    /**
     * The module's type as the server names it: "themes", "fonts", "ringtones" or "wallpapers".
     */
    protected abstract String getSearchContentType();

    /**
     * Builds the list inside contentView (from one of grid_list_view's stubs) with its adapter
     * over items, and returns it.
     */
    protected abstract AbsListView setupListView();

    public void setSearchView(IOneSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OneSearchResultPresenter(this);
    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.base_fragment, null);
        dataLayout = (LinearLayout) contentView.findViewById(R.id.dataLayout);
        loadingLayout = contentView.findViewById(R.id.loadingLayout);
        loadingView = (LoadingView) contentView.findViewById(R.id.mc_loading_view);
        noNetLayout = (EmptyView) contentView.findViewById(R.id.noNetLayout);
        noNetLayout.setOnClickListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);
        View listRoot = inflater.inflate(R.layout.grid_list_view, dataLayout, false);
        dataLayout.addView(listRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setupListView().setOnScrollListener(this);
        return contentView;
    }

    /**
     * Asks for the first page of results for the word in the search box, unless that word was
     * asked for already. Before the tab has its view, the page loads once it has.
     */
    public void loadResult(HashMap<String, String> params) {
        trackParams = params;
        String text = searchView == null ? null : searchView.setupActionBar();
        if (TextUtils.isEmpty(text) || text.equals(keyword)) {
            return;
        }
        keyword = text;
        if (contentViewCreated && presenter != null) {
            loadData(false);
        }
    }

    /**
     * The word in the box changed, so the results shown are for an older one.
     */
    public void onSearchTextChanged() {
        keyword = null;
    }

    @Override
    protected void loadData(boolean loadMore) {
        if (keyword == null) {
            return;
        }
        refreshing = !loadMore;
        presenter.loadResults(keyword, getSearchContentType(), !loadMore, loadMore ? pageId + 1 : 0);
    }

    private void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError();
            return;
        }
        loadData(true);
    }

    /**
     * Tells the user the network is off, through the search page.
     */
    protected void showNetworkError() {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showNetworkError();
        }
    }

    @Override
    public void showLoading(boolean isRefresh) {
        if (isRefresh) {
            setLayers(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        loading = refreshing;
    }

    @Override
    public void showResults(List<BaseHomeInfo> results, boolean isRefresh) {
        if (!contentViewCreated) {
            return;
        }
        if (isRefresh) {
            items.clear();
            pageId = 0;
        } else {
            pageId++;
        }
        items.addAll(results);
        // A full page may have more behind it.
        hasMore = results.size() >= OneSearchResultModel.PAGE_SIZE;
        adapter.notifyDataSetChanged();
        setLayers(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Nothing found for a first page; nothing more for a next one.
     */
    @Override
    public void showEmptyState(boolean isRefresh) {
        hasMore = false;
        if (!contentViewCreated || !isRefresh) {
            return;
        }
        items.clear();
        adapter.notifyDataSetChanged();
        setLayers(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * A first page that failed shows the no-network layer, whose tap asks again; a next page that
     * failed leaves the list as it is.
     */
    @Override
    public void showError(String url, int errorCode, String message) {
        if (!contentViewCreated || !refreshing) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_refresh));
            noNetLayout.setTitle(getString(R.string.internet_error_tap_to_reload));
        } else {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_no_network));
            noNetLayout.setTitle(getString(R.string.mz_wif_setting_dialog_message));
        }
        setLayers(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == noNetLayout) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadData(false);
            } else {
                AppUtils.openNetworkSettings(getActivity());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is asked for when scrolling stops with the last row in view.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onDestroyView() {
        presenter.cancel();
        loading = false;
        super.onDestroyView();
    }

    /**
     * The event path of the screens an item opens: the search page.
     */
    protected String getItemEventPath() {
        Activity activity = getActivity();
        return activity instanceof BaseFragmentActivity ? ((BaseFragmentActivity) activity).getClassName() : null;
    }

    /**
     * Hands the search's stats on to the screen an item opens.
     */
    protected void putTrackParams(Intent intent) {
        if (trackParams != null) {
            for (Map.Entry<String, String> entry : trackParams.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        return isAdded() && contentViewCreated;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        setLayers(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    private void setLayers(int data, int loadingState, int noNet, int noResult) {
        if (!contentViewCreated) {
            return;
        }
        dataLayout.setVisibility(data);
        loadingLayout.setVisibility(loadingState);
        loadingView.setVisibility(loadingState);
        noNetLayout.setVisibility(noNet);
        noResultLayout.setVisibility(noResult);
    }
}
